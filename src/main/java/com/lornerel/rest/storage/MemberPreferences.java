/*
 * Keeps one shared instance, built by init from a Context, for reading a stored auth token and
 * wiping all stored values. getInstance throws until init has run. Reads and clears both go to a
 * private SharedPreferences file named after the class.
 */
package com.lornerel.rest.storage;

import android.content.Context;
import android.content.SharedPreferences;

@Deprecated
public class MemberPreferences {
  private static final String AUTH_TOKEN_KEY = "member_auth_token";

  private static MemberPreferences mInstance;
  private Context                  mContext;

  public static MemberPreferences getInstance() {
    if ( mInstance == null ) {
      throw new RuntimeException( "Member Prefs object was null" );
    }

    return mInstance;
  }

  public static void init( Context context ) {
    mInstance = new MemberPreferences( context );
  }

  private MemberPreferences( Context context ) {
    mContext = context;
  }

  public String loadAuthToken() {
    // A missing token comes back as an empty string, not null.
    return getSharedPreferences().getString( AUTH_TOKEN_KEY, "" );
  }

  public void clear() {
    getSharedPreferences().edit().clear().apply();
  }

  private SharedPreferences getSharedPreferences() {
    return mContext.getSharedPreferences( getClass().getName(), Context.MODE_PRIVATE );
  }

}
