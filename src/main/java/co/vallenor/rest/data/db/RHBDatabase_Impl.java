/*
 * Defines the SQLite schema behind RHBDatabase and hands out its data access objects.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, opens and validates
 * thirteen tables. createInvalidationTracker lists those same tables, and clearAllTables empties
 * them. The ten DAO getters each build their implementation on first use, passing this database,
 * and reuse it afterwards. Table names in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables must stay in step, or validation, change tracking
 * or clearing will miss a table.
 */
package co.vallenor.rest.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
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
 * Subclass of RHBDatabase that supplies the open helper, the invalidation tracker and the DAO
 * instances. It also uses the base class state mDatabase and mCallbacks from inside the anonymous
 * delegate through RHBDatabase_Impl.this.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RHBDatabase_Impl extends RHBDatabase {
  // Each DAO field starts null and is set at most once, inside synchronized(this), by its getter.
  // Declaring the fields volatile lets the unlocked first read in the getter see a fully built
  // object written by another thread.
  private volatile MemberDao _memberDao;

  private volatile ContentDao _contentDao;

  // Holds the ContentSeriesUpdater, built as a ContentSeriesDaoImpl and returned by
  // contentSeriesUpdater().
  private volatile ContentSeriesUpdater _tagDao;

  private volatile NightlightDao _nightlightDao;

  private volatile AlreViaDao _alreViaDao;

  private volatile PendingOneTimeEventDao _pendingEventDao;

  private volatile PlayHistoryDao _playHistoryDao;

  private volatile LorvoTixDao _lorvoTixDao;

  private volatile ScheduledEventDao _scheduledEventDao;

  private volatile CompletedTaskDao _completedTaskDao;

  // Builds the SupportSQLiteOpenHelper for config. The callback passed in carries the schema: createAllTables creates it,
  // dropAllTables drops it, onValidateSchema checks the existing tables against it, and onOpen runs on every open.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate is given 24 as the schema version, and RoomOpenHelper also gets the two hash
    // strings passed after it. On open, RoomOpenHelper compares the identity hash stored in
    // room_master_table with the first one. It then chooses between onCreate, migration with the
    // pre and post hooks, and onValidateSchema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(24) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running createAllTables on a database that already holds some
        // of the tables creates only the missing ones. The column lists here must match the
        // expected descriptions built in onValidateSchema, or the check there fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `members` (`id` INTEGER NOT NULL, `stage` INTEGER NOT NULL, `email` TEXT NOT NULL, `active` INTEGER NOT NULL, `timezone` TEXT NOT NULL, `screenName` TEXT, `last_name` TEXT, `first_name` TEXT, `signup_source` TEXT NOT NULL, `debug_mode` TEXT, `subscriber_id` INTEGER, `subscriber_expire_date` INTEGER, `subscriber_signup_date` INTEGER, `subscriber_expired` INTEGER, PRIMARY KEY(`id`))");
        // The subscribers table has its own expire_date, signup_date and expired columns. The
        // members table keeps separate nullable subscriber_ columns, and this code does not link
        // the two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscribers` (`id` INTEGER NOT NULL, `expire_date` INTEGER, `signup_date` INTEGER, `expired` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Devices are keyed by macAddress as text, so each address can hold one row. Every column
        // is NOT NULL, so an insert missing any of them fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `nightlights` (`macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `model` TEXT NOT NULL, `serial` TEXT NOT NULL, `firmware` TEXT NOT NULL, `hardware` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `product` TEXT NOT NULL, `paired` INTEGER NOT NULL, PRIMARY KEY(`macAddress`))");
        // The content table has 27 columns, and 27 is also the capacity given to _columnsContent
        // in onValidateSchema. The NOT NULL flags here must match the true and false flags set
        // there, column by column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `isHidden` INTEGER NOT NULL, `tagIds` TEXT NOT NULL, `altTagIds` TEXT NOT NULL, `mixIds` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `isNewItem` INTEGER NOT NULL, `isAlarmOnly` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `description` TEXT NOT NULL, `author` TEXT, `narrator` TEXT, `mp3Url` TEXT, `wavUrl` TEXT, `red` INTEGER, `blue` INTEGER, `green` INTEGER, `white` INTEGER, `colorHex` TEXT, `duration` INTEGER, `libraryVersion` INTEGER, `libraryVersionDateAsString` TEXT, `tier` TEXT NOT NULL, `extent` TEXT NOT NULL, `type` TEXT NOT NULL, `products` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `detail` TEXT, `alarmOnly` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `alt_tags` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `detail` TEXT, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The primary key is the triple (memberId, macAddress, eventName). The same event name may
        // be stored for different members or devices, but inserting an identical triple a second
        // time collides on the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_one_time_event` (`memberId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `eventName` TEXT NOT NULL, PRIMARY KEY(`memberId`, `macAddress`, `eventName`))");
        // The id is TEXT, unlike the INTEGER ids of most other tables. The two indexes created
        // next are non-unique, so many rows may share a macAddress or a product.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AlreVia` (`id` TEXT NOT NULL, `name` TEXT, `macAddress` TEXT NOT NULL, `product` TEXT NOT NULL, `days` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `notificationTitleAndBodyIndex` INTEGER NOT NULL, `pendingMigrationFlag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_AlreVia_macAddress` ON `AlreVia` (`macAddress`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_AlreVia_product` ON `AlreVia` (`product`)");
        // The composite key (contentId, macAddress) keeps one row per content item per device.
        // Each such row carries lastPlayed and playedCount.
        db.execSQL("CREATE TABLE IF NOT EXISTS `play_history` (`contentId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `lastPlayed` INTEGER NOT NULL, `playedCount` INTEGER NOT NULL, PRIMARY KEY(`contentId`, `macAddress`))");
        // The index lastPlayedByDevice orders rows by macAddress and then lastPlayed.
        // onValidateSchema expects exactly those two columns in that order, both ASC.
        db.execSQL("CREATE INDEX IF NOT EXISTS `lastPlayedByDevice` ON `play_history` (`macAddress`, `lastPlayed`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `content_series` (`id` INTEGER NOT NULL, `ordinal` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `narrator` TEXT, `author` TEXT, `red` INTEGER, `blue` INTEGER, `green` INTEGER, `white` INTEGER, `colorHex` TEXT, `sixCharacterColor` TEXT, `duration` INTEGER, `imageUrl` TEXT, `mp3Url` TEXT, `content_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`content_id`) REFERENCES `content`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The index on content_id lets SQLite look up the child rows for a content id when it
        // checks the foreign key. onValidateSchema lists this index, so removing it makes
        // validation fail.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_content_series_content_id` ON `content_series` (`content_id`)");
        // This table has one row per macAddress. phase and birthDate may be null, while years is
        // NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lorvoTixInfo` (`macAddress` TEXT NOT NULL, `phase` TEXT, `birthDate` INTEGER, `years` INTEGER NOT NULL, PRIMARY KEY(`macAddress`))");
        // The key (macAddress, type) allows one threshold per event type per device.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduledEvent` (`macAddress` TEXT NOT NULL, `type` TEXT NOT NULL, `threshold` INTEGER NOT NULL, PRIMARY KEY(`macAddress`, `type`))");
        // Both columns form the key, so a given task name is recorded at most once per device.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceCompletedTask` (`macAddress` TEXT NOT NULL, `taskName` TEXT NOT NULL, PRIMARY KEY(`macAddress`, `taskName`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on later opens.
        // INSERT OR REPLACE overwrites the row with the same id instead of adding a second one.
        // The hash written here is the same string passed as the first hash to RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '499c565b4b41a10df1bb0e7ed3e7ca49')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // This drops the same thirteen tables that createAllTables makes. A table added there but
        // missing here would survive a destructive migration, and createAllTables would then skip
        // it because of IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS `members`");
        db.execSQL("DROP TABLE IF EXISTS `subscribers`");
        db.execSQL("DROP TABLE IF EXISTS `nightlights`");
        db.execSQL("DROP TABLE IF EXISTS `content`");
        db.execSQL("DROP TABLE IF EXISTS `tags`");
        db.execSQL("DROP TABLE IF EXISTS `alt_tags`");
        db.execSQL("DROP TABLE IF EXISTS `pending_one_time_event`");
        db.execSQL("DROP TABLE IF EXISTS `AlreVia`");
        db.execSQL("DROP TABLE IF EXISTS `play_history`");
        db.execSQL("DROP TABLE IF EXISTS `content_series`");
        db.execSQL("DROP TABLE IF EXISTS `lorvoTixInfo`");
        db.execSQL("DROP TABLE IF EXISTS `ScheduledEvent`");
        db.execSQL("DROP TABLE IF EXISTS `DeviceCompletedTask`");
        // mCallbacks may be null. When it is set, each entry's onDestructiveMigration is called only after all tables are gone.
        // The size is read once, so entries added during the loop are not visited.
        if (RHBDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RHBDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RHBDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // RoomOpenHelper calls this only when it has just created the schema on a new database file,
      // after createAllTables.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Only forwards to each entry of mCallbacks, if any. The schema itself is created in createAllTables.
        if (RHBDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RHBDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RHBDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase already holds db by the time internalInitInvalidationTracker and the mCallbacks entries are called.
        RHBDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker is set up on db here, on every open, so it can watch the tables
        // listed in createInvalidationTracker.
        RHBDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (RHBDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RHBDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RHBDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Before migrations run, this removes any FTS sync triggers, because migrations may change
        // the tables they point at. None of the tables created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each table's current schema with the one expected from its entity.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each TableInfo.Column takes a name, a type affinity, a NOT NULL flag, a primary key
        // position (0 when the column is not in the key) and a default value, which is null
        // throughout this file. The map capacity matches the column count, 14 for members.
        final HashMap<String, TableInfo.Column> _columnsMembers = new HashMap<String, TableInfo.Column>(14);
        _columnsMembers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMembers.put("stage", new TableInfo.Column("stage", "INTEGER", true, 0, null, 1));
        _columnsMembers.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsMembers.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsMembers.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0, null, 1));
        _columnsMembers.put("screenName", new TableInfo.Column("screenName", "TEXT", false, 0, null, 1));
        _columnsMembers.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsMembers.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsMembers.put("signup_source", new TableInfo.Column("signup_source", "TEXT", true, 0, null, 1));
        _columnsMembers.put("debug_mode", new TableInfo.Column("debug_mode", "TEXT", false, 0, null, 1));
        _columnsMembers.put("subscriber_id", new TableInfo.Column("subscriber_id", "INTEGER", false, 0, null, 1));
        _columnsMembers.put("subscriber_expire_date", new TableInfo.Column("subscriber_expire_date", "INTEGER", false, 0, null, 1));
        _columnsMembers.put("subscriber_signup_date", new TableInfo.Column("subscriber_signup_date", "INTEGER", false, 0, null, 1));
        _columnsMembers.put("subscriber_expired", new TableInfo.Column("subscriber_expired", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMembers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMembers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMembers = new TableInfo("members", _columnsMembers, _foreignKeysMembers, _indicesMembers);
        // TableInfo.read builds the same kind of description from SQLite's own table metadata.
        // equals then compares the column names, types, NOT NULL flags and key positions, plus the
        // foreign keys and indexes.
        final TableInfo _existingMembers = TableInfo.read(db, "members");
        // Suppose an existing members table lacks debug_mode. The read side then has 13 columns
        // against the expected 14, equals is false, and the method returns at once. The message
        // names members with MemberEntity and prints both descriptions, and no later table is
        // checked.
        if (!_infoMembers.equals(_existingMembers)) {
          return new RoomOpenHelper.ValidationResult(false, "members(co.vallenor.rest.data.db.model.MemberEntity).\n"
                  + " Expected:\n" + _infoMembers + "\n"
                  + " Found:\n" + _existingMembers);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscribers = new HashMap<String, TableInfo.Column>(4);
        _columnsSubscribers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubscribers.put("expire_date", new TableInfo.Column("expire_date", "INTEGER", false, 0, null, 1));
        _columnsSubscribers.put("signup_date", new TableInfo.Column("signup_date", "INTEGER", false, 0, null, 1));
        _columnsSubscribers.put("expired", new TableInfo.Column("expired", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscribers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscribers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscribers = new TableInfo("subscribers", _columnsSubscribers, _foreignKeysSubscribers, _indicesSubscribers);
        final TableInfo _existingSubscribers = TableInfo.read(db, "subscribers");
        if (!_infoSubscribers.equals(_existingSubscribers)) {
          return new RoomOpenHelper.ValidationResult(false, "subscribers(co.vallenor.rest.data.db.model.SubscriberEntity).\n"
                  + " Expected:\n" + _infoSubscribers + "\n"
                  + " Found:\n" + _existingSubscribers);
        }
        final HashMap<String, TableInfo.Column> _columnsNightlights = new HashMap<String, TableInfo.Column>(9);
        _columnsNightlights.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, 1));
        _columnsNightlights.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("serial", new TableInfo.Column("serial", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("firmware", new TableInfo.Column("firmware", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("hardware", new TableInfo.Column("hardware", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("product", new TableInfo.Column("product", "TEXT", true, 0, null, 1));
        _columnsNightlights.put("paired", new TableInfo.Column("paired", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNightlights = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNightlights = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNightlights = new TableInfo("nightlights", _columnsNightlights, _foreignKeysNightlights, _indicesNightlights);
        final TableInfo _existingNightlights = TableInfo.read(db, "nightlights");
        if (!_infoNightlights.equals(_existingNightlights)) {
          return new RoomOpenHelper.ValidationResult(false, "nightlights(co.vallenor.rest.data.db.model.NightlightImpl).\n"
                  + " Expected:\n" + _infoNightlights + "\n"
                  + " Found:\n" + _existingNightlights);
        }
        // For content, NOT NULL true for id, title and the other required fields mirrors the NOT
        // NULL columns in createAllTables. The colour channels, duration and library version
        // columns are false, so they may hold null.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(27);
        _columnsContent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContent.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsContent.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1));
        _columnsContent.put("tagIds", new TableInfo.Column("tagIds", "TEXT", true, 0, null, 1));
        _columnsContent.put("altTagIds", new TableInfo.Column("altTagIds", "TEXT", true, 0, null, 1));
        _columnsContent.put("mixIds", new TableInfo.Column("mixIds", "TEXT", true, 0, null, 1));
        _columnsContent.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsContent.put("isNewItem", new TableInfo.Column("isNewItem", "INTEGER", true, 0, null, 1));
        _columnsContent.put("isAlarmOnly", new TableInfo.Column("isAlarmOnly", "INTEGER", true, 0, null, 1));
        _columnsContent.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0, null, 1));
        _columnsContent.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsContent.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsContent.put("narrator", new TableInfo.Column("narrator", "TEXT", false, 0, null, 1));
        _columnsContent.put("mp3Url", new TableInfo.Column("mp3Url", "TEXT", false, 0, null, 1));
        _columnsContent.put("wavUrl", new TableInfo.Column("wavUrl", "TEXT", false, 0, null, 1));
        _columnsContent.put("red", new TableInfo.Column("red", "INTEGER", false, 0, null, 1));
        _columnsContent.put("blue", new TableInfo.Column("blue", "INTEGER", false, 0, null, 1));
        _columnsContent.put("green", new TableInfo.Column("green", "INTEGER", false, 0, null, 1));
        _columnsContent.put("white", new TableInfo.Column("white", "INTEGER", false, 0, null, 1));
        _columnsContent.put("colorHex", new TableInfo.Column("colorHex", "TEXT", false, 0, null, 1));
        _columnsContent.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsContent.put("libraryVersion", new TableInfo.Column("libraryVersion", "INTEGER", false, 0, null, 1));
        _columnsContent.put("libraryVersionDateAsString", new TableInfo.Column("libraryVersionDateAsString", "TEXT", false, 0, null, 1));
        _columnsContent.put("tier", new TableInfo.Column("tier", "TEXT", true, 0, null, 1));
        _columnsContent.put("extent", new TableInfo.Column("extent", "TEXT", true, 0, null, 1));
        _columnsContent.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsContent.put("products", new TableInfo.Column("products", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContent = new TableInfo("content", _columnsContent, _foreignKeysContent, _indicesContent);
        final TableInfo _existingContent = TableInfo.read(db, "content");
        if (!_infoContent.equals(_existingContent)) {
          return new RoomOpenHelper.ValidationResult(false, "content(co.vallenor.rest.data.model.ContentItem).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(5);
        _columnsTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTags.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsTags.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, 1));
        _columnsTags.put("alarmOnly", new TableInfo.Column("alarmOnly", "INTEGER", true, 0, null, 1));
        _columnsTags.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(db, "tags");
        if (!_infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "tags(co.vallenor.rest.data.db.model.Tag).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, TableInfo.Column> _columnsAltTags = new HashMap<String, TableInfo.Column>(4);
        _columnsAltTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAltTags.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsAltTags.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, 1));
        _columnsAltTags.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAltTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAltTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAltTags = new TableInfo("alt_tags", _columnsAltTags, _foreignKeysAltTags, _indicesAltTags);
        final TableInfo _existingAltTags = TableInfo.read(db, "alt_tags");
        if (!_infoAltTags.equals(_existingAltTags)) {
          return new RoomOpenHelper.ValidationResult(false, "alt_tags(co.vallenor.rest.data.model.AltTag).\n"
                  + " Expected:\n" + _infoAltTags + "\n"
                  + " Found:\n" + _existingAltTags);
        }
        // For a composite key, the positions count 1, 2 and 3 in key order. Listing the same three
        // columns with positions swapped would make validation fail against a table created with
        // PRIMARY KEY(memberId, macAddress, eventName).
        final HashMap<String, TableInfo.Column> _columnsPendingOneTimeEvent = new HashMap<String, TableInfo.Column>(3);
        _columnsPendingOneTimeEvent.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 1, null, 1));
        _columnsPendingOneTimeEvent.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 2, null, 1));
        _columnsPendingOneTimeEvent.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingOneTimeEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingOneTimeEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingOneTimeEvent = new TableInfo("pending_one_time_event", _columnsPendingOneTimeEvent, _foreignKeysPendingOneTimeEvent, _indicesPendingOneTimeEvent);
        final TableInfo _existingPendingOneTimeEvent = TableInfo.read(db, "pending_one_time_event");
        if (!_infoPendingOneTimeEvent.equals(_existingPendingOneTimeEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "pending_one_time_event(co.vallenor.rest.data.db.model.PendingOneTimeEventEntity).\n"
                  + " Expected:\n" + _infoPendingOneTimeEvent + "\n"
                  + " Found:\n" + _existingPendingOneTimeEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsAlreVia = new HashMap<String, TableInfo.Column>(10);
        _columnsAlreVia.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAlreVia.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAlreVia.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
        _columnsAlreVia.put("product", new TableInfo.Column("product", "TEXT", true, 0, null, 1));
        _columnsAlreVia.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("minute", new TableInfo.Column("minute", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("notificationTitleAndBodyIndex", new TableInfo.Column("notificationTitleAndBodyIndex", "INTEGER", true, 0, null, 1));
        _columnsAlreVia.put("pendingMigrationFlag", new TableInfo.Column("pendingMigrationFlag", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlreVia = new HashSet<TableInfo.ForeignKey>(0);
        // AlreVia is one of the tables whose expected indexes are not empty. Each index must match
        // by name, uniqueness flag, column list and sort order. Here both are non-unique,
        // single-column and ASC.
        final HashSet<TableInfo.Index> _indicesAlreVia = new HashSet<TableInfo.Index>(2);
        _indicesAlreVia.add(new TableInfo.Index("index_AlreVia_macAddress", false, Arrays.asList("macAddress"), Arrays.asList("ASC")));
        _indicesAlreVia.add(new TableInfo.Index("index_AlreVia_product", false, Arrays.asList("product"), Arrays.asList("ASC")));
        final TableInfo _infoAlreVia = new TableInfo("AlreVia", _columnsAlreVia, _foreignKeysAlreVia, _indicesAlreVia);
        final TableInfo _existingAlreVia = TableInfo.read(db, "AlreVia");
        if (!_infoAlreVia.equals(_existingAlreVia)) {
          return new RoomOpenHelper.ValidationResult(false, "AlreVia(co.vallenor.rest.data.db.model.AlreViaEntity).\n"
                  + " Expected:\n" + _infoAlreVia + "\n"
                  + " Found:\n" + _existingAlreVia);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsPlayHistory.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 1, null, 1));
        _columnsPlayHistory.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 2, null, 1));
        _columnsPlayHistory.put("lastPlayed", new TableInfo.Column("lastPlayed", "INTEGER", true, 0, null, 1));
        _columnsPlayHistory.put("playedCount", new TableInfo.Column("playedCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayHistory = new HashSet<TableInfo.Index>(1);
        // The two-column index is listed as ("macAddress", "lastPlayed") with ("ASC", "ASC"). The
        // orders list pairs with the columns list entry by entry.
        _indicesPlayHistory.add(new TableInfo.Index("lastPlayedByDevice", false, Arrays.asList("macAddress", "lastPlayed"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPlayHistory = new TableInfo("play_history", _columnsPlayHistory, _foreignKeysPlayHistory, _indicesPlayHistory);
        final TableInfo _existingPlayHistory = TableInfo.read(db, "play_history");
        if (!_infoPlayHistory.equals(_existingPlayHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "play_history(co.vallenor.rest.data.db.model.PlayHistoryItemEntry).\n"
                  + " Expected:\n" + _infoPlayHistory + "\n"
                  + " Found:\n" + _existingPlayHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsContentSeries = new HashMap<String, TableInfo.Column>(16);
        _columnsContentSeries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContentSeries.put("ordinal", new TableInfo.Column("ordinal", "INTEGER", true, 0, null, 1));
        _columnsContentSeries.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("narrator", new TableInfo.Column("narrator", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("red", new TableInfo.Column("red", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("blue", new TableInfo.Column("blue", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("green", new TableInfo.Column("green", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("white", new TableInfo.Column("white", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("colorHex", new TableInfo.Column("colorHex", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("sixCharacterColor", new TableInfo.Column("sixCharacterColor", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsContentSeries.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("mp3Url", new TableInfo.Column("mp3Url", "TEXT", false, 0, null, 1));
        _columnsContentSeries.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentSeries = new HashSet<TableInfo.ForeignKey>(1);
        // This expects a reference from content_series.content_id to content.id with NO ACTION for
        // both update and delete. Changing either action in createAllTables without changing it
        // here makes the check fail.
        _foreignKeysContentSeries.add(new TableInfo.ForeignKey("content", "NO ACTION", "NO ACTION", Arrays.asList("content_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesContentSeries = new HashSet<TableInfo.Index>(1);
        _indicesContentSeries.add(new TableInfo.Index("index_content_series_content_id", false, Arrays.asList("content_id"), Arrays.asList("ASC")));
        final TableInfo _infoContentSeries = new TableInfo("content_series", _columnsContentSeries, _foreignKeysContentSeries, _indicesContentSeries);
        final TableInfo _existingContentSeries = TableInfo.read(db, "content_series");
        if (!_infoContentSeries.equals(_existingContentSeries)) {
          return new RoomOpenHelper.ValidationResult(false, "content_series(co.vallenor.rest.data.model.ContentSeriesItem).\n"
                  + " Expected:\n" + _infoContentSeries + "\n"
                  + " Found:\n" + _existingContentSeries);
        }
        final HashMap<String, TableInfo.Column> _columnsLorvoTixInfo = new HashMap<String, TableInfo.Column>(4);
        // In lorvoTixInfo, macAddress is the only key column, at position 1.
        _columnsLorvoTixInfo.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, 1));
        _columnsLorvoTixInfo.put("phase", new TableInfo.Column("phase", "TEXT", false, 0, null, 1));
        _columnsLorvoTixInfo.put("birthDate", new TableInfo.Column("birthDate", "INTEGER", false, 0, null, 1));
        _columnsLorvoTixInfo.put("years", new TableInfo.Column("years", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLorvoTixInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLorvoTixInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLorvoTixInfo = new TableInfo("lorvoTixInfo", _columnsLorvoTixInfo, _foreignKeysLorvoTixInfo, _indicesLorvoTixInfo);
        final TableInfo _existingLorvoTixInfo = TableInfo.read(db, "lorvoTixInfo");
        if (!_infoLorvoTixInfo.equals(_existingLorvoTixInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "lorvoTixInfo(co.vallenor.rest.data.db.model.LorvoTixInfoEntity).\n"
                  + " Expected:\n" + _infoLorvoTixInfo + "\n"
                  + " Found:\n" + _existingLorvoTixInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduledEvent = new HashMap<String, TableInfo.Column>(3);
        // In ScheduledEvent, macAddress is key position 1 and type is position 2, matching PRIMARY
        // KEY(`macAddress`, `type`).
        _columnsScheduledEvent.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, 1));
        _columnsScheduledEvent.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
        _columnsScheduledEvent.put("threshold", new TableInfo.Column("threshold", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduledEvent = new TableInfo("ScheduledEvent", _columnsScheduledEvent, _foreignKeysScheduledEvent, _indicesScheduledEvent);
        final TableInfo _existingScheduledEvent = TableInfo.read(db, "ScheduledEvent");
        if (!_infoScheduledEvent.equals(_existingScheduledEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduledEvent(co.vallenor.rest.data.db.model.ScheduledEventEntity).\n"
                  + " Expected:\n" + _infoScheduledEvent + "\n"
                  + " Found:\n" + _existingScheduledEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceCompletedTask = new HashMap<String, TableInfo.Column>(2);
        _columnsDeviceCompletedTask.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, 1));
        _columnsDeviceCompletedTask.put("taskName", new TableInfo.Column("taskName", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceCompletedTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceCompletedTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceCompletedTask = new TableInfo("DeviceCompletedTask", _columnsDeviceCompletedTask, _foreignKeysDeviceCompletedTask, _indicesDeviceCompletedTask);
        final TableInfo _existingDeviceCompletedTask = TableInfo.read(db, "DeviceCompletedTask");
        if (!_infoDeviceCompletedTask.equals(_existingDeviceCompletedTask)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceCompletedTask(co.vallenor.rest.data.db.model.DeviceCompletedTaskEntity).\n"
                  + " Expected:\n" + _infoDeviceCompletedTask + "\n"
                  + " Found:\n" + _existingDeviceCompletedTask);
        }
        // This is reached only when all thirteen tables match their expected descriptions, so a
        // valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "499c565b4b41a10df1bb0e7ed3e7ca49", "283ee8aefb5428cabe92291ececcce23");
    // The helper gets the context, the database name and the callback from config. The factory in
    // config decides which SupportSQLiteOpenHelper implementation is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker is what lets observers be told when rows in these tables change.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty. The names that follow are the same
    // thirteen tables created in createAllTables.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // The thirteen names given here must include every table a DAO query reads, or changes to a
    // missing table will not notify observers.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "members","subscribers","nightlights","content","tags","alt_tags","pending_one_time_event","AlreVia","play_history","content_series","lorvoTixInfo","ScheduledEvent","DeviceCompletedTask");
  }

  // Empties every table, then checkpoints the WAL and vacuums outside the transaction.
  @Override
  public void clearAllTables() {
    // The check runs before the writable database is fetched, so a call on the main thread stops
    // before any table is touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All DELETE statements run in one transaction, so a failure part way leaves every table as
      // it was once endTransaction runs without setTransactionSuccessful.
      super.beginTransaction();
      // This pushes foreign key checks to commit time. Deleting content before content_series
      // would otherwise break the content_series reference at that statement, while at commit both
      // tables are empty and the check passes.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The deletes run in the same table order as the drops, and DELETE without WHERE removes
      // every row but keeps the table and its indexes.
      _db.execSQL("DELETE FROM `members`");
      _db.execSQL("DELETE FROM `subscribers`");
      _db.execSQL("DELETE FROM `nightlights`");
      _db.execSQL("DELETE FROM `content`");
      _db.execSQL("DELETE FROM `tags`");
      _db.execSQL("DELETE FROM `alt_tags`");
      _db.execSQL("DELETE FROM `pending_one_time_event`");
      _db.execSQL("DELETE FROM `AlreVia`");
      _db.execSQL("DELETE FROM `play_history`");
      _db.execSQL("DELETE FROM `content_series`");
      _db.execSQL("DELETE FROM `lorvoTixInfo`");
      _db.execSQL("DELETE FROM `ScheduledEvent`");
      _db.execSQL("DELETE FROM `DeviceCompletedTask`");
      // The transaction commits only when this line is reached, which happens after all thirteen
      // deletes succeed.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs after a failed DELETE too, so the checkpoint and the inTransaction() check
      // still happen.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it runs only when inTransaction() is false.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // For each DAO interface, this records the converter classes that its implementation reports
    // through its static getRequiredConverters. ContentDao is paired with ContentDao2, and
    // LorvoTixDao with LorvoTixInfoDao, because those are the classes the getters construct.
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
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so no AutoMigrationSpec classes have to be supplied for this database.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // The list is empty, so any move from an older schema version to 24 depends on the migrations
    // or fallback settings carried by the DatabaseConfiguration.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Same lazy pattern as the other nine getters: an unlocked read returns an existing instance.
  // Otherwise the method locks this database, checks the field again and builds the DAO only if
  // the field is still null.
  @Override
  public AlreViaDao alreViaDao() {
    if (_alreViaDao != null) {
      return _alreViaDao;
    } else {
      // All ten getters lock the same object, so first calls for different DAOs wait for each
      // other briefly. The second null check stops two threads that both saw null from each
      // building an instance.
      synchronized(this) {
        if(_alreViaDao == null) {
          _alreViaDao = new AlreViaDaoImpl(this);
        }
        return _alreViaDao;
      }
    }
  }

  @Override
  public ContentDao contentDao() {
    if (_contentDao != null) {
      return _contentDao;
    } else {
      synchronized(this) {
        if(_contentDao == null) {
          // The ContentDao interface is backed here by ContentDao2.
          _contentDao = new ContentDao2(this);
        }
        return _contentDao;
      }
    }
  }

  @Override
  public ContentSeriesUpdater contentSeriesUpdater() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          // The instance is stored in _tagDao, the field this getter reads.
          _tagDao = new ContentSeriesDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  @Override
  public CompletedTaskDao completedTaskDao() {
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
  public LorvoTixDao lorvoTixDao() {
    if (_lorvoTixDao != null) {
      return _lorvoTixDao;
    } else {
      synchronized(this) {
        if(_lorvoTixDao == null) {
          // The LorvoTixDao interface is backed by LorvoTixInfoDao.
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
  public NightlightDao nightlightDao() {
    if (_nightlightDao != null) {
      return _nightlightDao;
    } else {
      synchronized(this) {
        if(_nightlightDao == null) {
          // The NightlightDao interface is backed by NightlightDao2.
          _nightlightDao = new NightlightDao2(this);
        }
        return _nightlightDao;
      }
    }
  }

  @Override
  public PendingOneTimeEventDao pendingOneTimeEventDao() {
    if (_pendingEventDao != null) {
      return _pendingEventDao;
    } else {
      synchronized(this) {
        if(_pendingEventDao == null) {
          // The instance is stored in _pendingEventDao.
          _pendingEventDao = new PendingOneTimeEventDaoImpl(this);
        }
        return _pendingEventDao;
      }
    }
  }

  @Override
  public PlayHistoryDao playHistoryDao() {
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
  public ScheduledEventDao scheduledEventDao() {
    if (_scheduledEventDao != null) {
      return _scheduledEventDao;
    } else {
      synchronized(this) {
        if(_scheduledEventDao == null) {
          // Once built, this instance is returned by every later call on this database object.
          _scheduledEventDao = new ScheduledEventDaoImpl(this);
        }
        return _scheduledEventDao;
      }
    }
  }
}
