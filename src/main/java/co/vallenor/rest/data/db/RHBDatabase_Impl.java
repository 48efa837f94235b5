package co.vallenor.rest.data.db;

import app.dao.AlreViaDao;
import app.dao.AlreViaDaoImpl;
import app.dao.CompletedTaskDao;
import app.dao.ContentDao;
import app.dao.ContentDao2;
import app.dao.ContentSeriesDaoImpl;
import app.dao.ContentSeriesUpdater;
import app.dao.DeviceCompletedTaskDaoImpl;
import app.dao.LorvoTixDao;
import app.dao.LorvoTixInfoDao;
import app.dao.MemberDao;
import app.dao.MemberDaoImpl;
import app.dao.NightlightDao;
import app.dao.NightlightDao2;
import app.dao.PendingOneTimeEventDao;
import app.dao.PendingOneTimeEventDaoImpl;
import app.dao.PlayHistoryDao;
import app.dao.PlayHistoryDaoImpl;
import app.dao.ScheduledEventDao;
import app.dao.ScheduledEventDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements RHBDatabase over thirteen tables. Ten DAO objects are created lazily, at most one of
 * each, and every caller shares them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RHBDatabase_Impl extends RHBDatabase {
  // Each DAO field is volatile, so the unlocked first read in its getter sees either null or a
  // fully constructed object. The getters write these fields only while holding the lock on this.
  private volatile MemberDao _memberDao;

  private volatile ContentDao _contentDao;

  private volatile ContentSeriesUpdater _tagDao;

  private volatile NightlightDao _nightlightDao;

  private volatile AlreViaDao _alreViaDao;

  private volatile PendingOneTimeEventDao _pendingEventDao;

  private volatile PlayHistoryDao _playHistoryDao;

  private volatile LorvoTixDao _lorvoTixDao;

  private volatile ScheduledEventDao _scheduledEventDao;

  private volatile CompletedTaskDao _completedTaskDao;

  // Builds the t4.h_2 for config. The callback passed in carries the schema: a creates it, b drops
  // it, g checks the existing tables against it, and d runs on every open.
  @Override
  protected t4.h_2 i(final p4.g_2 config) {
    final p4.t_2 _openCallback = new p4.t_2(config, new p4.t_2.b_2(24) {
      @Override
      public void a(final t4.g_2 db) {
        // Every statement uses IF NOT EXISTS, so running a on a database that already holds some
        // of the tables creates only the missing ones. The column lists here must match the
        // expected descriptions built in g, or the check there fails on the next open.
        db.H("CREATE TABLE IF NOT EXISTS `members` (`id` INTEGER NOT NULL, `stage` INTEGER NOT NULL, `email` TEXT NOT NULL, `active` INTEGER NOT NULL, `timezone` TEXT NOT NULL, `screenName` TEXT, `last_name` TEXT, `first_name` TEXT, `signup_source` TEXT NOT NULL, `debug_mode` TEXT, `subscriber_id` INTEGER, `subscriber_expire_date` INTEGER, `subscriber_signup_date` INTEGER, `subscriber_expired` INTEGER, PRIMARY KEY(`id`))");
        db.H("CREATE TABLE IF NOT EXISTS `subscribers` (`id` INTEGER NOT NULL, `expire_date` INTEGER, `signup_date` INTEGER, `expired` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.H("CREATE TABLE IF NOT EXISTS `nightlights` (`macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `model` TEXT NOT NULL, `serial` TEXT NOT NULL, `firmware` TEXT NOT NULL, `hardware` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `product` TEXT NOT NULL, `paired` INTEGER NOT NULL, PRIMARY KEY(`macAddress`))");
        db.H("CREATE TABLE IF NOT EXISTS `content` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `isHidden` INTEGER NOT NULL, `tagIds` TEXT NOT NULL, `altTagIds` TEXT NOT NULL, `mixIds` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `isNewItem` INTEGER NOT NULL, `isAlarmOnly` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `description` TEXT NOT NULL, `author` TEXT, `narrator` TEXT, `mp3Url` TEXT, `wavUrl` TEXT, `red` INTEGER, `blue` INTEGER, `green` INTEGER, `white` INTEGER, `colorHex` TEXT, `duration` INTEGER, `libraryVersion` INTEGER, `libraryVersionDateAsString` TEXT, `tier` TEXT NOT NULL, `extent` TEXT NOT NULL, `type` TEXT NOT NULL, `products` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.H("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `detail` TEXT, `alarmOnly` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.H("CREATE TABLE IF NOT EXISTS `alt_tags` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `detail` TEXT, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Composite primary key, giving one row per member, device address and event name.
        // Inserting the same triple again violates the key.
        db.H("CREATE TABLE IF NOT EXISTS `pending_one_time_event` (`memberId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `eventName` TEXT NOT NULL, PRIMARY KEY(`memberId`, `macAddress`, `eventName`))");
        db.H("CREATE TABLE IF NOT EXISTS `AlreVia` (`id` TEXT NOT NULL, `name` TEXT, `macAddress` TEXT NOT NULL, `product` TEXT NOT NULL, `days` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `notificationTitleAndBodyIndex` INTEGER NOT NULL, `pendingMigrationFlag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // These index names are checked by name in g, so renaming one here means renaming it there
        // too.
        db.H("CREATE INDEX IF NOT EXISTS `index_AlreVia_macAddress` ON `AlreVia` (`macAddress`)");
        db.H("CREATE INDEX IF NOT EXISTS `index_AlreVia_product` ON `AlreVia` (`product`)");
        db.H("CREATE TABLE IF NOT EXISTS `play_history` (`contentId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `lastPlayed` INTEGER NOT NULL, `playedCount` INTEGER NOT NULL, PRIMARY KEY(`contentId`, `macAddress`))");
        // Column order matters: g expects macAddress first, then lastPlayed.
        db.H("CREATE INDEX IF NOT EXISTS `lastPlayedByDevice` ON `play_history` (`macAddress`, `lastPlayed`)");
        // Once foreign keys are on, content_id must name an existing content row. NO ACTION means
        // deleting a content row that still has series rows fails instead of cascading.
        db.H("CREATE TABLE IF NOT EXISTS `content_series` (`id` INTEGER NOT NULL, `ordinal` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `narrator` TEXT, `author` TEXT, `red` INTEGER, `blue` INTEGER, `green` INTEGER, `white` INTEGER, `colorHex` TEXT, `sixCharacterColor` TEXT, `duration` INTEGER, `imageUrl` TEXT, `mp3Url` TEXT, `content_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`content_id`) REFERENCES `content`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Without this index, each delete or key change in content would scan content_series to
        // find child rows.
        db.H("CREATE INDEX IF NOT EXISTS `index_content_series_content_id` ON `content_series` (`content_id`)");
        db.H("CREATE TABLE IF NOT EXISTS `lorvoTixInfo` (`macAddress` TEXT NOT NULL, `phase` TEXT, `birthDate` INTEGER, `years` INTEGER NOT NULL, PRIMARY KEY(`macAddress`))");
        db.H("CREATE TABLE IF NOT EXISTS `ScheduledEvent` (`macAddress` TEXT NOT NULL, `type` TEXT NOT NULL, `threshold` INTEGER NOT NULL, PRIMARY KEY(`macAddress`, `type`))");
        db.H("CREATE TABLE IF NOT EXISTS `DeviceCompletedTask` (`macAddress` TEXT NOT NULL, `taskName` TEXT NOT NULL, PRIMARY KEY(`macAddress`, `taskName`))");
        // room_master_table is not in the drop list of b, so its row survives a drop. INSERT OR
        // REPLACE on the fixed id 42 keeps exactly one row.
        db.H("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string must equal the first hash passed with the callback below; the two are
        // separate literal copies.
        db.H("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '499c565b4b41a10df1bb0e7ed3e7ca49')");
      }

      @Override
      public void b(final t4.g_2 db) {
        // Only the thirteen data tables are dropped; room_master_table is left in place.
        db.H("DROP TABLE IF EXISTS `members`");
        db.H("DROP TABLE IF EXISTS `subscribers`");
        db.H("DROP TABLE IF EXISTS `nightlights`");
        db.H("DROP TABLE IF EXISTS `content`");
        db.H("DROP TABLE IF EXISTS `tags`");
        db.H("DROP TABLE IF EXISTS `alt_tags`");
        db.H("DROP TABLE IF EXISTS `pending_one_time_event`");
        db.H("DROP TABLE IF EXISTS `AlreVia`");
        db.H("DROP TABLE IF EXISTS `play_history`");
        db.H("DROP TABLE IF EXISTS `content_series`");
        db.H("DROP TABLE IF EXISTS `lorvoTixInfo`");
        db.H("DROP TABLE IF EXISTS `ScheduledEvent`");
        db.H("DROP TABLE IF EXISTS `DeviceCompletedTask`");
        // h may be null. When it is set, each entry's b is called only after all tables are gone.
        // The size is read once, so entries added during the loop are not visited.
        if (RHBDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RHBDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RHBDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(final t4.g_2 db) {
        // Only forwards to each entry of h, if any. The schema itself is created in a.
        if (RHBDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RHBDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RHBDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(final t4.g_2 db) {
        // a already holds db by the time y and the h entries are called.
        RHBDatabase_Impl.this.a = db;
        // SQLite leaves foreign key enforcement off on each new connection, so it is turned on at
        // every open. Without it the content_series key is not enforced.
        db.H("PRAGMA foreign_keys = ON");
        RHBDatabase_Impl.this.y(db);
        if (RHBDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RHBDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RHBDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(final t4.g_2 db) {
      }

      @Override
      public void f(final t4.g_2 db) {
        r4.b_2.b(db);
      }

      // Compares each table's current schema with the one expected from its entity.
      @Override
      public p4.t_2.c_2 g(final t4.g_2 db) {
        // The capacity of 14 equals the number of members columns. Each later map is sized the
        // same way, for example 27 for content and 2 for DeviceCompletedTask.
        final HashMap<String, r4.f_2.a_2> _columnsMembers = new HashMap<String, r4.f_2.a_2>(14);
        // In every column entry the third argument is true exactly for the columns declared NOT
        // NULL in a. The fourth is the column's place in the PRIMARY KEY clause, or 0 outside it.
        _columnsMembers.put("id", new r4.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMembers.put("stage", new r4.f_2.a_2("stage", "INTEGER", true, 0, null, 1));
        _columnsMembers.put("email", new r4.f_2.a_2("email", "TEXT", true, 0, null, 1));
        _columnsMembers.put("active", new r4.f_2.a_2("active", "INTEGER", true, 0, null, 1));
        _columnsMembers.put("timezone", new r4.f_2.a_2("timezone", "TEXT", true, 0, null, 1));
        _columnsMembers.put("screenName", new r4.f_2.a_2("screenName", "TEXT", false, 0, null, 1));
        _columnsMembers.put("last_name", new r4.f_2.a_2("last_name", "TEXT", false, 0, null, 1));
        _columnsMembers.put("first_name", new r4.f_2.a_2("first_name", "TEXT", false, 0, null, 1));
        _columnsMembers.put("signup_source", new r4.f_2.a_2("signup_source", "TEXT", true, 0, null, 1));
        _columnsMembers.put("debug_mode", new r4.f_2.a_2("debug_mode", "TEXT", false, 0, null, 1));
        _columnsMembers.put("subscriber_id", new r4.f_2.a_2("subscriber_id", "INTEGER", false, 0, null, 1));
        _columnsMembers.put("subscriber_expire_date", new r4.f_2.a_2("subscriber_expire_date", "INTEGER", false, 0, null, 1));
        _columnsMembers.put("subscriber_signup_date", new r4.f_2.a_2("subscriber_signup_date", "INTEGER", false, 0, null, 1));
        _columnsMembers.put("subscriber_expired", new r4.f_2.a_2("subscriber_expired", "INTEGER", false, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysMembers = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesMembers = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoMembers = new r4.f_2("members", _columnsMembers, _foreignKeysMembers, _indicesMembers);
        final r4.f_2 _existingMembers = r4.f_2.a(db, "members");
        // The first mismatch returns at once, so later tables are not checked. The message names
        // the table, its entity class, and both the expected and found descriptions.
        if (!_infoMembers.equals(_existingMembers)) {
          return new p4.t_2.c_2(false, "members(co.vallenor.rest.data.db.model.MemberEntity).\n"
                  + " Expected:\n" + _infoMembers + "\n"
                  + " Found:\n" + _existingMembers);
        }
        final HashMap<String, r4.f_2.a_2> _columnsSubscribers = new HashMap<String, r4.f_2.a_2>(4);
        _columnsSubscribers.put("id", new r4.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSubscribers.put("expire_date", new r4.f_2.a_2("expire_date", "INTEGER", false, 0, null, 1));
        _columnsSubscribers.put("signup_date", new r4.f_2.a_2("signup_date", "INTEGER", false, 0, null, 1));
        _columnsSubscribers.put("expired", new r4.f_2.a_2("expired", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysSubscribers = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesSubscribers = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoSubscribers = new r4.f_2("subscribers", _columnsSubscribers, _foreignKeysSubscribers, _indicesSubscribers);
        final r4.f_2 _existingSubscribers = r4.f_2.a(db, "subscribers");
        if (!_infoSubscribers.equals(_existingSubscribers)) {
          return new p4.t_2.c_2(false, "subscribers(co.vallenor.rest.data.db.model.SubscriberEntity).\n"
                  + " Expected:\n" + _infoSubscribers + "\n"
                  + " Found:\n" + _existingSubscribers);
        }
        final HashMap<String, r4.f_2.a_2> _columnsNightlights = new HashMap<String, r4.f_2.a_2>(9);
        _columnsNightlights.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 1, null, 1));
        _columnsNightlights.put("name", new r4.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("model", new r4.f_2.a_2("model", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("serial", new r4.f_2.a_2("serial", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("firmware", new r4.f_2.a_2("firmware", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("hardware", new r4.f_2.a_2("hardware", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("manufacturer", new r4.f_2.a_2("manufacturer", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("product", new r4.f_2.a_2("product", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("paired", new r4.f_2.a_2("paired", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysNightlights = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesNightlights = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoNightlights = new r4.f_2("nightlights", _columnsNightlights, _foreignKeysNightlights, _indicesNightlights);
        final r4.f_2 _existingNightlights = r4.f_2.a(db, "nightlights");
        if (!_infoNightlights.equals(_existingNightlights)) {
          return new p4.t_2.c_2(false, "nightlights(co.vallenor.rest.data.db.model.NightlightImpl).\n"
                  + " Expected:\n" + _infoNightlights + "\n"
                  + " Found:\n" + _existingNightlights);
        }
        final HashMap<String, r4.f_2.a_2> _columnsContent = new HashMap<String, r4.f_2.a_2>(27);
        _columnsContent.put("id", new r4.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsContent.put("title", new r4.f_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsContent.put("isHidden", new r4.f_2.a_2("isHidden", "INTEGER", true, 0, null, 1));
        _columnsContent.put("tagIds", new r4.f_2.a_2("tagIds", "TEXT", true, 0, null, 1));
        _columnsContent.put("altTagIds", new r4.f_2.a_2("altTagIds", "TEXT", true, 0, null, 1));
        _columnsContent.put("mixIds", new r4.f_2.a_2("mixIds", "TEXT", true, 0, null, 1));
        _columnsContent.put("imageUrl", new r4.f_2.a_2("imageUrl", "TEXT", true, 0, null, 1));
        _columnsContent.put("isNewItem", new r4.f_2.a_2("isNewItem", "INTEGER", true, 0, null, 1));
        _columnsContent.put("isAlarmOnly", new r4.f_2.a_2("isAlarmOnly", "INTEGER", true, 0, null, 1));
        _columnsContent.put("displayOrder", new r4.f_2.a_2("displayOrder", "INTEGER", true, 0, null, 1));
        _columnsContent.put("description", new r4.f_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsContent.put("author", new r4.f_2.a_2("author", "TEXT", false, 0, null, 1));
        _columnsContent.put("narrator", new r4.f_2.a_2("narrator", "TEXT", false, 0, null, 1));
        _columnsContent.put("mp3Url", new r4.f_2.a_2("mp3Url", "TEXT", false, 0, null, 1));
        _columnsContent.put("wavUrl", new r4.f_2.a_2("wavUrl", "TEXT", false, 0, null, 1));
        _columnsContent.put("red", new r4.f_2.a_2("red", "INTEGER", false, 0, null, 1));
        _columnsContent.put("blue", new r4.f_2.a_2("blue", "INTEGER", false, 0, null, 1));
        _columnsContent.put("green", new r4.f_2.a_2("green", "INTEGER", false, 0, null, 1));
        _columnsContent.put("white", new r4.f_2.a_2("white", "INTEGER", false, 0, null, 1));
        _columnsContent.put("colorHex", new r4.f_2.a_2("colorHex", "TEXT", false, 0, null, 1));
        _columnsContent.put("duration", new r4.f_2.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsContent.put("libraryVersion", new r4.f_2.a_2("libraryVersion", "INTEGER", false, 0, null, 1));
        _columnsContent.put("libraryVersionDateAsString", new r4.f_2.a_2("libraryVersionDateAsString", "TEXT", false, 0, null, 1));
        _columnsContent.put("tier", new r4.f_2.a_2("tier", "TEXT", true, 0, null, 1));
        _columnsContent.put("extent", new r4.f_2.a_2("extent", "TEXT", true, 0, null, 1));
        _columnsContent.put("type", new r4.f_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsContent.put("products", new r4.f_2.a_2("products", "TEXT", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysContent = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesContent = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoContent = new r4.f_2("content", _columnsContent, _foreignKeysContent, _indicesContent);
        final r4.f_2 _existingContent = r4.f_2.a(db, "content");
        if (!_infoContent.equals(_existingContent)) {
          return new p4.t_2.c_2(false, "content(co.vallenor.rest.data.model.ContentItem).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        final HashMap<String, r4.f_2.a_2> _columnsTags = new HashMap<String, r4.f_2.a_2>(5);
        _columnsTags.put("id", new r4.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTags.put("text", new r4.f_2.a_2("text", "TEXT", true, 0, null, 1));
        _columnsTags.put("detail", new r4.f_2.a_2("detail", "TEXT", false, 0, null, 1));
        _columnsTags.put("alarmOnly", new r4.f_2.a_2("alarmOnly", "INTEGER", true, 0, null, 1));
        _columnsTags.put("displayOrder", new r4.f_2.a_2("displayOrder", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysTags = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesTags = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoTags = new r4.f_2("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final r4.f_2 _existingTags = r4.f_2.a(db, "tags");
        if (!_infoTags.equals(_existingTags)) {
          return new p4.t_2.c_2(false, "tags(co.vallenor.rest.data.db.model.Tag).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, r4.f_2.a_2> _columnsAltTags = new HashMap<String, r4.f_2.a_2>(4);
        _columnsAltTags.put("id", new r4.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAltTags.put("text", new r4.f_2.a_2("text", "TEXT", true, 0, null, 1));
        _columnsAltTags.put("detail", new r4.f_2.a_2("detail", "TEXT", false, 0, null, 1));
        _columnsAltTags.put("displayOrder", new r4.f_2.a_2("displayOrder", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysAltTags = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesAltTags = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoAltTags = new r4.f_2("alt_tags", _columnsAltTags, _foreignKeysAltTags, _indicesAltTags);
        final r4.f_2 _existingAltTags = r4.f_2.a(db, "alt_tags");
        if (!_infoAltTags.equals(_existingAltTags)) {
          return new p4.t_2.c_2(false, "alt_tags(co.vallenor.rest.data.model.AltTag).\n"
                  + " Expected:\n" + _infoAltTags + "\n"
                  + " Found:\n" + _existingAltTags);
        }
        final HashMap<String, r4.f_2.a_2> _columnsPendingOneTimeEvent = new HashMap<String, r4.f_2.a_2>(3);
        // Key positions 1, 2 and 3 follow PRIMARY KEY(`memberId`, `macAddress`, `eventName`); any
        // other numbering would not match.
        _columnsPendingOneTimeEvent.put("memberId", new r4.f_2.a_2("memberId", "INTEGER", true, 1, null, 1));
        _columnsPendingOneTimeEvent.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 2, null, 1));
        _columnsPendingOneTimeEvent.put("eventName", new r4.f_2.a_2("eventName", "TEXT", true, 3, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysPendingOneTimeEvent = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesPendingOneTimeEvent = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoPendingOneTimeEvent = new r4.f_2("pending_one_time_event", _columnsPendingOneTimeEvent, _foreignKeysPendingOneTimeEvent, _indicesPendingOneTimeEvent);
        final r4.f_2 _existingPendingOneTimeEvent = r4.f_2.a(db, "pending_one_time_event");
        if (!_infoPendingOneTimeEvent.equals(_existingPendingOneTimeEvent)) {
          return new p4.t_2.c_2(false, "pending_one_time_event(co.vallenor.rest.data.db.model.PendingOneTimeEventEntity).\n"
                  + " Expected:\n" + _infoPendingOneTimeEvent + "\n"
                  + " Found:\n" + _existingPendingOneTimeEvent);
        }
        final HashMap<String, r4.f_2.a_2> _columnsAlreVia = new HashMap<String, r4.f_2.a_2>(10);
        // This id is TEXT, unlike the INTEGER ids of the other tables.
        _columnsAlreVia.put("id", new r4.f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsAlreVia.put("name", new r4.f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsAlreVia.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 0, null, 1));
        _columnsAlreVia.put("product", new r4.f_2.a_2("product", "TEXT", true, 0, null, 1));
        _columnsAlreVia.put("days", new r4.f_2.a_2("days", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("hour", new r4.f_2.a_2("hour", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("minute", new r4.f_2.a_2("minute", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("enabled", new r4.f_2.a_2("enabled", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("notificationTitleAndBodyIndex", new r4.f_2.a_2("notificationTitleAndBodyIndex", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("pendingMigrationFlag", new r4.f_2.a_2("pendingMigrationFlag", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysAlreVia = new HashSet<r4.f_2.c_2>(0);
        // Both index entries are non-unique, single-column and ascending, mirroring the two CREATE
        // INDEX statements in a.
        final HashSet<r4.f_2.e_2> _indicesAlreVia = new HashSet<r4.f_2.e_2>(2);
        _indicesAlreVia.add(new r4.f_2.e_2("index_AlreVia_macAddress", false, Arrays.asList("macAddress"), Arrays.asList("ASC")));
        _indicesAlreVia.add(new r4.f_2.e_2("index_AlreVia_product", false, Arrays.asList("product"), Arrays.asList("ASC")));
        final r4.f_2 _infoAlreVia = new r4.f_2("AlreVia", _columnsAlreVia, _foreignKeysAlreVia, _indicesAlreVia);
        final r4.f_2 _existingAlreVia = r4.f_2.a(db, "AlreVia");
        if (!_infoAlreVia.equals(_existingAlreVia)) {
          return new p4.t_2.c_2(false, "AlreVia(co.vallenor.rest.data.db.model.AlreViaEntity).\n"
                  + " Expected:\n" + _infoAlreVia + "\n"
                  + " Found:\n" + _existingAlreVia);
        }
        final HashMap<String, r4.f_2.a_2> _columnsPlayHistory = new HashMap<String, r4.f_2.a_2>(4);
        _columnsPlayHistory.put("contentId", new r4.f_2.a_2("contentId", "INTEGER", true, 1, null, 1));
        _columnsPlayHistory.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 2, null, 1));
        _columnsPlayHistory.put("lastPlayed", new r4.f_2.a_2("lastPlayed", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("playedCount", new r4.f_2.a_2("playedCount", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysPlayHistory = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesPlayHistory = new HashSet<r4.f_2.e_2>(1);
        // Two columns, each with its own ASC entry, in the same order as the CREATE INDEX in a.
        _indicesPlayHistory.add(new r4.f_2.e_2("lastPlayedByDevice", false, Arrays.asList("macAddress", "lastPlayed"), Arrays.asList("ASC", "ASC")));
        final r4.f_2 _infoPlayHistory = new r4.f_2("play_history", _columnsPlayHistory, _foreignKeysPlayHistory, _indicesPlayHistory);
        final r4.f_2 _existingPlayHistory = r4.f_2.a(db, "play_history");
        if (!_infoPlayHistory.equals(_existingPlayHistory)) {
          return new p4.t_2.c_2(false, "play_history(co.vallenor.rest.data.db.model.PlayHistoryItemEntry).\n"
                  + " Expected:\n" + _infoPlayHistory + "\n"
                  + " Found:\n" + _existingPlayHistory);
        }
        final HashMap<String, r4.f_2.a_2> _columnsContentSeries = new HashMap<String, r4.f_2.a_2>(16);
        _columnsContentSeries.put("id", new r4.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsContentSeries.put("ordinal", new r4.f_2.a_2("ordinal", "INTEGER", true, 0, null, 1));
        _columnsContentSeries.put("title", new r4.f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("description", new r4.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("narrator", new r4.f_2.a_2("narrator", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("author", new r4.f_2.a_2("author", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("red", new r4.f_2.a_2("red", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("blue", new r4.f_2.a_2("blue", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("green", new r4.f_2.a_2("green", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("white", new r4.f_2.a_2("white", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("colorHex", new r4.f_2.a_2("colorHex", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("sixCharacterColor", new r4.f_2.a_2("sixCharacterColor", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("duration", new r4.f_2.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("imageUrl", new r4.f_2.a_2("imageUrl", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("mp3Url", new r4.f_2.a_2("mp3Url", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("content_id", new r4.f_2.a_2("content_id", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysContentSeries = new HashSet<r4.f_2.c_2>(1);
        // The arguments mirror the FOREIGN KEY clause: the referenced table, the two NO ACTION
        // rules, then local column content_id against content.id.
        _foreignKeysContentSeries.add(new r4.f_2.c_2("content", "NO ACTION", "NO ACTION", Arrays.asList("content_id"), Arrays.asList("id")));
        final HashSet<r4.f_2.e_2> _indicesContentSeries = new HashSet<r4.f_2.e_2>(1);
        _indicesContentSeries.add(new r4.f_2.e_2("index_content_series_content_id", false, Arrays.asList("content_id"), Arrays.asList("ASC")));
        final r4.f_2 _infoContentSeries = new r4.f_2("content_series", _columnsContentSeries, _foreignKeysContentSeries, _indicesContentSeries);
        final r4.f_2 _existingContentSeries = r4.f_2.a(db, "content_series");
        if (!_infoContentSeries.equals(_existingContentSeries)) {
          return new p4.t_2.c_2(false, "content_series(co.vallenor.rest.data.model.ContentSeriesItem).\n"
                  + " Expected:\n" + _infoContentSeries + "\n"
                  + " Found:\n" + _existingContentSeries);
        }
        final HashMap<String, r4.f_2.a_2> _columnsLorvoTixInfo = new HashMap<String, r4.f_2.a_2>(4);
        _columnsLorvoTixInfo.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 1, null, 1));
        _columnsLorvoTixInfo.put("phase", new r4.f_2.a_2("phase", "TEXT", false, 0, null, 1));
        _columnsLorvoTixInfo.put("birthDate", new r4.f_2.a_2("birthDate", "INTEGER", false, 0, null, 1));
        _columnsLorvoTixInfo.put("years", new r4.f_2.a_2("years", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysLorvoTixInfo = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesLorvoTixInfo = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoLorvoTixInfo = new r4.f_2("lorvoTixInfo", _columnsLorvoTixInfo, _foreignKeysLorvoTixInfo, _indicesLorvoTixInfo);
        final r4.f_2 _existingLorvoTixInfo = r4.f_2.a(db, "lorvoTixInfo");
        if (!_infoLorvoTixInfo.equals(_existingLorvoTixInfo)) {
          return new p4.t_2.c_2(false, "lorvoTixInfo(co.vallenor.rest.data.db.model.LorvoTixInfoEntity).\n"
                  + " Expected:\n" + _infoLorvoTixInfo + "\n"
                  + " Found:\n" + _existingLorvoTixInfo);
        }
        final HashMap<String, r4.f_2.a_2> _columnsScheduledEvent = new HashMap<String, r4.f_2.a_2>(3);
        _columnsScheduledEvent.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 1, null, 1));
        _columnsScheduledEvent.put("type", new r4.f_2.a_2("type", "TEXT", true, 2, null, 1));
        _columnsScheduledEvent.put("threshold", new r4.f_2.a_2("threshold", "INTEGER", true, 0, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysScheduledEvent = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesScheduledEvent = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoScheduledEvent = new r4.f_2("ScheduledEvent", _columnsScheduledEvent, _foreignKeysScheduledEvent, _indicesScheduledEvent);
        final r4.f_2 _existingScheduledEvent = r4.f_2.a(db, "ScheduledEvent");
        if (!_infoScheduledEvent.equals(_existingScheduledEvent)) {
          return new p4.t_2.c_2(false, "ScheduledEvent(co.vallenor.rest.data.db.model.ScheduledEventEntity).\n"
                  + " Expected:\n" + _infoScheduledEvent + "\n"
                  + " Found:\n" + _existingScheduledEvent);
        }
        final HashMap<String, r4.f_2.a_2> _columnsDeviceCompletedTask = new HashMap<String, r4.f_2.a_2>(2);
        _columnsDeviceCompletedTask.put("macAddress", new r4.f_2.a_2("macAddress", "TEXT", true, 1, null, 1));
        _columnsDeviceCompletedTask.put("taskName", new r4.f_2.a_2("taskName", "TEXT", true, 2, null, 1));
        final HashSet<r4.f_2.c_2> _foreignKeysDeviceCompletedTask = new HashSet<r4.f_2.c_2>(0);
        final HashSet<r4.f_2.e_2> _indicesDeviceCompletedTask = new HashSet<r4.f_2.e_2>(0);
        final r4.f_2 _infoDeviceCompletedTask = new r4.f_2("DeviceCompletedTask", _columnsDeviceCompletedTask, _foreignKeysDeviceCompletedTask, _indicesDeviceCompletedTask);
        final r4.f_2 _existingDeviceCompletedTask = r4.f_2.a(db, "DeviceCompletedTask");
        if (!_infoDeviceCompletedTask.equals(_existingDeviceCompletedTask)) {
          return new p4.t_2.c_2(false, "DeviceCompletedTask(co.vallenor.rest.data.db.model.DeviceCompletedTaskEntity).\n"
                  + " Expected:\n" + _infoDeviceCompletedTask + "\n"
                  + " Found:\n" + _existingDeviceCompletedTask);
        }
        // Reached only when all thirteen tables match.
        return new p4.t_2.c_2(true, null);
      }
    }, "499c565b4b41a10df1bb0e7ed3e7ca49", "283ee8aefb5428cabe92291ececcce23");
    final t4.h_2.b_2 _sqliteConfig = t4.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final t4.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.d_2 h() {
    // No shadow tables or views exist, so both maps are empty. The names that follow are the same
    // thirteen tables created in a.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.d_2(this, shadowTablesMap, viewTables, "members","subscribers","nightlights","content","tags","alt_tags","pending_one_time_event","AlreVia","play_history","content_series","lorvoTixInfo","ScheduledEvent","DeviceCompletedTask");
  }

  // Empties every table, then checkpoints the WAL and vacuums outside the transaction.
  @Override
  public void f() {
    super.c();
    final t4.g_2 _db = super.o().d1();
    try {
      super.e();
      // Postpones foreign key checks to commit, so content can be emptied before content_series
      // without failing on the series rows that still point at it.
      _db.H("PRAGMA defer_foreign_keys = TRUE");
      _db.H("DELETE FROM `members`");
      _db.H("DELETE FROM `subscribers`");
      _db.H("DELETE FROM `nightlights`");
      _db.H("DELETE FROM `content`");
      _db.H("DELETE FROM `tags`");
      _db.H("DELETE FROM `alt_tags`");
      _db.H("DELETE FROM `pending_one_time_event`");
      _db.H("DELETE FROM `AlreVia`");
      _db.H("DELETE FROM `play_history`");
      _db.H("DELETE FROM `content_series`");
      _db.H("DELETE FROM `lorvoTixInfo`");
      _db.H("DELETE FROM `ScheduledEvent`");
      _db.H("DELETE FROM `DeviceCompletedTask`");
      // Reached only if every DELETE succeeded. A failure skips this call and goes straight to the
      // finally block.
      super.E();
    } finally {
      // The finally block runs after a failed DELETE too, so the checkpoint and the p1() check
      // still happen.
      super.j();
      // The checkpoint yields a result row that is not read; the returned object is closed at
      // once.
      _db.g1("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it runs only when p1() is false.
      if (!_db.p1()) {
        _db.H("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    // Ten DAO interfaces are listed, each keyed by interface and paired with the converters its
    // implementation class declares.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MemberDao.class, MemberDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContentDao.class, ContentDao2.getRequiredConverters());
    _typeConvertersMap.put(ContentSeriesUpdater.class, ContentSeriesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NightlightDao.class, NightlightDao2.getRequiredConverters());
    _typeConvertersMap.put(AlreViaDao.class, AlreViaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PendingOneTimeEventDao.class, PendingOneTimeEventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlayHistoryDao.class, PlayHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LorvoTixDao.class, LorvoTixInfoDao.getRequiredConverters());
    _typeConvertersMap.put(ScheduledEventDao.class, ScheduledEventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CompletedTaskDao.class, DeviceCompletedTaskDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends q4.a_2>> q() {
    // No auto-migration specs exist, so the set is always empty.
    final HashSet<Class<? extends q4.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends q4.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<q4.b_2> k(
      final Map<Class<? extends q4.a_2>, q4.a_2> autoMigrationSpecsMap) {
    // Returns a new empty list on every call; autoMigrationSpecsMap is not read.
    final List<q4.b_2> _autoMigrations = new ArrayList<q4.b_2>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unlocked read returns an existing DAO without taking the
  // lock. The second null check under the lock keeps two threads from each building one. The
  // getters below use the same pattern, each on its own field.
  @Override
  public AlreViaDao contentDao() {
    if (_alreViaDao != null) {
      return _alreViaDao;
    } else {
      synchronized(this) {
        if(_alreViaDao == null) {
          _alreViaDao = new AlreViaDaoImpl(this);
        }
        return _alreViaDao;
      }
    }
  }

  @Override
  public ContentDao subscriberDao() {
    if (_contentDao != null) {
      return _contentDao;
    } else {
      synchronized(this) {
        if(_contentDao == null) {
          _contentDao = new ContentDao2(this);
        }
        return _contentDao;
      }
    }
  }

  @Override
  public ContentSeriesUpdater tagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new ContentSeriesDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  @Override
  public CompletedTaskDao altTagDao() {
    if (_completedTaskDao != null) {
      return _completedTaskDao;
    } else {
      synchronized(this) {
        if(_completedTaskDao == null) {
          _completedTaskDao = new DeviceCompletedTaskDaoImpl(this);
        }
        return _completedTaskDao;
      }
    }
  }

  @Override
  public LorvoTixDao nightlightDao() {
    if (_lorvoTixDao != null) {
      return _lorvoTixDao;
    } else {
      synchronized(this) {
        if(_lorvoTixDao == null) {
          _lorvoTixDao = new LorvoTixInfoDao(this);
        }
        return _lorvoTixDao;
      }
    }
  }

  @Override
  public MemberDao memberDao() {
    if (_memberDao != null) {
      return _memberDao;
    } else {
      synchronized(this) {
        if(_memberDao == null) {
          _memberDao = new MemberDaoImpl(this);
        }
        return _memberDao;
      }
    }
  }

  @Override
  public NightlightDao playHistoryDao() {
    if (_nightlightDao != null) {
      return _nightlightDao;
    } else {
      synchronized(this) {
        if(_nightlightDao == null) {
          _nightlightDao = new NightlightDao2(this);
        }
        return _nightlightDao;
      }
    }
  }

  @Override
  public PendingOneTimeEventDao scheduledEventDao() {
    if (_pendingEventDao != null) {
      return _pendingEventDao;
    } else {
      synchronized(this) {
        if(_pendingEventDao == null) {
          _pendingEventDao = new PendingOneTimeEventDaoImpl(this);
        }
        return _pendingEventDao;
      }
    }
  }

  @Override
  public PlayHistoryDao alreViaDao() {
    if (_playHistoryDao != null) {
      return _playHistoryDao;
    } else {
      synchronized(this) {
        if(_playHistoryDao == null) {
          _playHistoryDao = new PlayHistoryDaoImpl(this);
        }
        return _playHistoryDao;
      }
    }
  }

  @Override
  public ScheduledEventDao lorvoTixDao() {
    if (_scheduledEventDao != null) {
      return _scheduledEventDao;
    } else {
      synchronized(this) {
        if(_scheduledEventDao == null) {
          _scheduledEventDao = new ScheduledEventDaoImpl(this);
        }
        return _scheduledEventDao;
      }
    }
  }
}
