/*
 * Stores and reads one member record in the members table of a Room database, flattening the
 * optional subscriber into four subscriber_ columns of the same row. Writes go through one
 * insertion adapter whose bind step maps the entity onto fourteen placeholders, converting
 * subscriber dates to timestamps with the shared DateConverter. Reads run the same SELECT by id
 * and rebuild the entity from the first cursor row. They are offered as an RxJava Maybe for a
 * one-off lookup or as a coroutine Flow that re-queries when the members table changes. The insert
 * and both reads each run inside their own transaction, which is marked successful only after the
 * work completes.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import co.vallenor.rest.data.db.model.MemberEntity;
import co.vallenor.rest.data.db.model.SubscriberEntity;

import converter.DateConverter;

import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class MemberDaoImpl extends MemberDao {
    /**
     * Converts subscriber dates to and from the nullable Long timestamps held in
     * subscriber_expire_date and subscriber_signup_date; one instance serves both binding and
     * reading.
     */
    private final DateConverter __dateConverter;
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert; it holds the INSERT OR REPLACE
     * statement and its binding rules.
     */
    private final EntityInsertionAdapter<MemberEntity> __insertionAdapterOfMemberEntity;

    public MemberDaoImpl(RoomDatabase __db) {
        this.__dateConverter = new DateConverter();
        this.__db = __db;
        this.__insertionAdapterOfMemberEntity = new EntityInsertionAdapter<MemberEntity>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing row overwrite that row
                // instead of failing. The column order here fixes the placeholder positions that
                // bind must follow.
                return "INSERT OR REPLACE INTO `members` (`id`,`stage`,`email`,`active`,`timezone`,`screenName`,`last_name`,`first_name`,`signup_source`,`debug_mode`,`subscriber_id`,`subscriber_expire_date`,`subscriber_signup_date`,`subscriber_expired`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, MemberEntity memberEntity) {
                // Positions 1 to 14 match the column list in createQuery. Email, timezone and
                // signupSource are bound with no null check, unlike screenName, lastName,
                // firstName and debugMode, which bind NULL when absent.
                supportSQLiteStatement.bindLong(1, memberEntity.getId());
                supportSQLiteStatement.bindLong(2, memberEntity.getStage());
                supportSQLiteStatement.bindString(3, memberEntity.getEmail());
                // Booleans are stored as 1 or 0; the readers turn them back with != 0.
                supportSQLiteStatement.bindLong(4, memberEntity.isActive() ? 1L : 0L);
                supportSQLiteStatement.bindString(5, memberEntity.getTimezone());
                if (memberEntity.getScreenName() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, memberEntity.getScreenName());
                }
                if (memberEntity.getLastName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, memberEntity.getLastName());
                }
                if (memberEntity.getFirstName() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, memberEntity.getFirstName());
                }
                supportSQLiteStatement.bindString(9, memberEntity.getSignupSource());
                if (memberEntity.getDebugMode() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, memberEntity.getDebugMode());
                }
                // The subscriber is embedded in the member row, so its fields take positions 11 to
                // 14 rather than living in a separate table.
                SubscriberEntity subscriber = memberEntity.getSubscriber();
                if (subscriber != null) {
                    supportSQLiteStatement.bindLong(11, subscriber.getId());
                    // toTimestamp may give null, which is stored as SQL NULL instead of a number.
                    Long expireTimestamp = MemberDaoImpl.this.__dateConverter.toTimestamp(subscriber.getExpireDate());
                    if (expireTimestamp == null) {
                        supportSQLiteStatement.bindNull(12);
                    } else {
                        supportSQLiteStatement.bindLong(12, expireTimestamp.longValue());
                    }
                    Long signupTimestamp = MemberDaoImpl.this.__dateConverter.toTimestamp(subscriber.getSignupDate());
                    if (signupTimestamp == null) {
                        supportSQLiteStatement.bindNull(13);
                    } else {
                        supportSQLiteStatement.bindLong(13, signupTimestamp.longValue());
                    }
                    supportSQLiteStatement.bindLong(14, subscriber.isExpired() ? 1L : 0L);
                    // Returning here skips the block below, which only handles a member without a
                    // subscriber.
                    return;
                }
                // With no subscriber all four columns are NULL, which is exactly the condition the
                // readers test to rebuild the subscriber as null. A subscriber whose two dates are
                // null still writes its id and expired flag, so it is read back as a subscriber
                // with null dates, not as absent.
                supportSQLiteStatement.bindNull(11);
                supportSQLiteStatement.bindNull(12);
                supportSQLiteStatement.bindNull(13);
                supportSQLiteStatement.bindNull(14);
            }
        };
    }

    /**
     * Reports no converter classes as required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    protected Object insertEntity(final MemberEntity memberEntity, Continuation<? super Long> continuation) {
        // The true flag runs the callable under Room's transaction handling while the calling
        // coroutine suspends; the result is the row id reported by the insert.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block rolls the change back, so no partial row remains.
                MemberDaoImpl.this.__db.beginTransaction();
                try {
                    Long insertAndReturnId = MemberDaoImpl.this.__insertionAdapterOfMemberEntity.insertAndReturnId(memberEntity);
                    MemberDaoImpl.this.__db.setTransactionSuccessful();
                    return insertAndReturnId;
                } finally {
                    MemberDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    protected Maybe<MemberEntity> queryMemberRx(long memberId) {
        // The pooled query has one argument, bound to the member id before the Maybe is built, so
        // every subscription queries the id captured here.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM members WHERE id = ?", 1);
        statement.bindLong(1, memberId);
        // A null result from call makes the Maybe complete empty instead of emitting, which is how
        // a missing member shows up to the subscriber.
        return Maybe.fromCallable(new Callable<MemberEntity>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public MemberEntity call() throws Exception {
                MemberEntity memberEntity;
                // The read runs in a transaction; the cursor is closed in the inner finally before
                // endTransaction runs in the outer one.
                MemberDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor query = DBUtil.query(MemberDaoImpl.this.__db, statement, false, null);
                    try {
                        // Indexes are looked up by column name, so the column order of SELECT *
                        // does not matter, but a missing column throws instead of giving -1.
                        int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
                        int indexOfStage = CursorUtil.getColumnIndexOrThrow(query, "stage");
                        int indexOfEmail = CursorUtil.getColumnIndexOrThrow(query, "email");
                        int indexOfActive = CursorUtil.getColumnIndexOrThrow(query, "active");
                        int indexOfTimezone = CursorUtil.getColumnIndexOrThrow(query, "timezone");
                        int indexOfScreenName = CursorUtil.getColumnIndexOrThrow(query, "screenName");
                        int indexOfLastName = CursorUtil.getColumnIndexOrThrow(query, "last_name");
                        int indexOfFirstName = CursorUtil.getColumnIndexOrThrow(query, "first_name");
                        int indexOfSignupSource = CursorUtil.getColumnIndexOrThrow(query, "signup_source");
                        int indexOfDebugMode = CursorUtil.getColumnIndexOrThrow(query, "debug_mode");
                        int indexOfSubscriberId = CursorUtil.getColumnIndexOrThrow(query, "subscriber_id");
                        int indexOfSubscriberExpireDate = CursorUtil.getColumnIndexOrThrow(query, "subscriber_expire_date");
                        int indexOfSubscriberSignupDate = CursorUtil.getColumnIndexOrThrow(query, "subscriber_signup_date");
                        int indexOfSubscriberExpired = CursorUtil.getColumnIndexOrThrow(query, "subscriber_expired");
                        // Only the first row is read and any others are ignored; with no row the
                        // result is null.
                        if (query.moveToFirst()) {
                            long id = query.getLong(indexOfId);
                            int stage = query.getInt(indexOfStage);
                            String email = query.getString(indexOfEmail);
                            boolean active = query.getInt(indexOfActive) != 0;
                            String timezone = query.getString(indexOfTimezone);
                            // Nullable text columns are tested with isNull first so that SQL NULL
                            // becomes a Java null rather than being read as text.
                            String screenName = query.isNull(indexOfScreenName) ? null : query.getString(indexOfScreenName);
                            String lastName = query.isNull(indexOfLastName) ? null : query.getString(indexOfLastName);
                            String firstName = query.isNull(indexOfFirstName) ? null : query.getString(indexOfFirstName);
                            String signupSource = query.getString(indexOfSignupSource);
                            String debugMode = query.isNull(indexOfDebugMode) ? null : query.getString(indexOfDebugMode);
                            // The embedded subscriber is absent only when all of its columns are null
                            SubscriberEntity subscriberEntity = (query.isNull(indexOfSubscriberId) && query.isNull(indexOfSubscriberExpireDate) && query.isNull(indexOfSubscriberSignupDate) && query.isNull(indexOfSubscriberExpired)) ? null : new SubscriberEntity(query.getLong(indexOfSubscriberId), MemberDaoImpl.this.__dateConverter.fromTimestamp(query.isNull(indexOfSubscriberExpireDate) ? null : Long.valueOf(query.getLong(indexOfSubscriberExpireDate))), MemberDaoImpl.this.__dateConverter.fromTimestamp(query.isNull(indexOfSubscriberSignupDate) ? null : Long.valueOf(query.getLong(indexOfSubscriberSignupDate))), query.getInt(indexOfSubscriberExpired) != 0);
                            // The constructor takes the subscriber before debugMode, an order
                            // different from the column list.
                            memberEntity = new MemberEntity(id, stage, email, active, timezone, screenName, lastName, firstName, signupSource, subscriberEntity, debugMode);
                        } else {
                            memberEntity = null;
                        }
                        // Nothing is written here; marking the transaction successful only lets
                        // endTransaction close it without a rollback.
                        MemberDaoImpl.this.__db.setTransactionSuccessful();
                        return memberEntity;
                    } finally {
                        query.close();
                    }
                } finally {
                    MemberDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    protected Flow<MemberEntity> queryMember(long memberId) {
        // Same query as queryMemberRx, bound once here; each re-run of the Flow reuses this bound
        // statement.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM members WHERE id = ?", 1);
        statement.bindLong(1, memberId);
        // The Flow re-runs the callable inside a transaction each time Room reports a change to
        // the members table, and emits null while no row has this id.
        return CoroutinesRoom.createFlow(this.__db, true, new String[]{"members"}, new Callable<MemberEntity>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public MemberEntity call() throws Exception {
                MemberEntity memberEntity;
                MemberDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor query = DBUtil.query(MemberDaoImpl.this.__db, statement, false, null);
                    try {
                        int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
                        int indexOfStage = CursorUtil.getColumnIndexOrThrow(query, "stage");
                        int indexOfEmail = CursorUtil.getColumnIndexOrThrow(query, "email");
                        int indexOfActive = CursorUtil.getColumnIndexOrThrow(query, "active");
                        int indexOfTimezone = CursorUtil.getColumnIndexOrThrow(query, "timezone");
                        int indexOfScreenName = CursorUtil.getColumnIndexOrThrow(query, "screenName");
                        int indexOfLastName = CursorUtil.getColumnIndexOrThrow(query, "last_name");
                        int indexOfFirstName = CursorUtil.getColumnIndexOrThrow(query, "first_name");
                        int indexOfSignupSource = CursorUtil.getColumnIndexOrThrow(query, "signup_source");
                        int indexOfDebugMode = CursorUtil.getColumnIndexOrThrow(query, "debug_mode");
                        int indexOfSubscriberId = CursorUtil.getColumnIndexOrThrow(query, "subscriber_id");
                        int indexOfSubscriberExpireDate = CursorUtil.getColumnIndexOrThrow(query, "subscriber_expire_date");
                        int indexOfSubscriberSignupDate = CursorUtil.getColumnIndexOrThrow(query, "subscriber_signup_date");
                        int indexOfSubscriberExpired = CursorUtil.getColumnIndexOrThrow(query, "subscriber_expired");
                        // Row mapping repeats queryMemberRx exactly; a change to the columns or
                        // their order must be made in both readers and in bind.
                        if (query.moveToFirst()) {
                            long id = query.getLong(indexOfId);
                            int stage = query.getInt(indexOfStage);
                            String email = query.getString(indexOfEmail);
                            boolean active = query.getInt(indexOfActive) != 0;
                            String timezone = query.getString(indexOfTimezone);
                            String screenName = query.isNull(indexOfScreenName) ? null : query.getString(indexOfScreenName);
                            String lastName = query.isNull(indexOfLastName) ? null : query.getString(indexOfLastName);
                            String firstName = query.isNull(indexOfFirstName) ? null : query.getString(indexOfFirstName);
                            String signupSource = query.getString(indexOfSignupSource);
                            String debugMode = query.isNull(indexOfDebugMode) ? null : query.getString(indexOfDebugMode);
                            // The embedded subscriber is absent only when all of its columns are null
                            SubscriberEntity subscriberEntity = (query.isNull(indexOfSubscriberId) && query.isNull(indexOfSubscriberExpireDate) && query.isNull(indexOfSubscriberSignupDate) && query.isNull(indexOfSubscriberExpired)) ? null : new SubscriberEntity(query.getLong(indexOfSubscriberId), MemberDaoImpl.this.__dateConverter.fromTimestamp(query.isNull(indexOfSubscriberExpireDate) ? null : Long.valueOf(query.getLong(indexOfSubscriberExpireDate))), MemberDaoImpl.this.__dateConverter.fromTimestamp(query.isNull(indexOfSubscriberSignupDate) ? null : Long.valueOf(query.getLong(indexOfSubscriberSignupDate))), query.getInt(indexOfSubscriberExpired) != 0);
                            memberEntity = new MemberEntity(id, stage, email, active, timezone, screenName, lastName, firstName, signupSource, subscriberEntity, debugMode);
                        } else {
                            memberEntity = null;
                        }
                        MemberDaoImpl.this.__db.setTransactionSuccessful();
                        return memberEntity;
                    } finally {
                        query.close();
                    }
                } finally {
                    MemberDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }
}
