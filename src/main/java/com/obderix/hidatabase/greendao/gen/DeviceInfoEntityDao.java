/*
 * Maps DeviceInfo objects to rows of the SQLite table DEVICE_INFO_ENTITY for greenDAO, extending
 * AbstractDao with a Long key. The Properties ordinals, the column order in createTable, the
 * 1-based bind indices in both bindValues overloads and the cursor offsets in both readEntity
 * methods all describe the same 34 columns, so a column at ordinal n is bound at index n+1 and
 * read at offset+n. Writes go from entity getters through bindValues into a prepared statement,
 * reads go from a cursor through readEntity into the constructor or the setters, and after an
 * insert updateKeyAfterInsert copies the new row id back into the entity. createTable has to have
 * run on the database before any row method is used.
 */
package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obderix.hidatabase.greendao.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.DeviceInfo;

public class DeviceInfoEntityDao extends AbstractDao<DeviceInfo,Long>{

  /**
   * The same table name is written out again inside the SQL strings of createTable and dropTable,
   * so renaming the table means changing all three places.
   */
  public static final String TABLENAME="DEVICE_INFO_ENTITY";

  /**
   * Properties of entity DeviceInfo.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties{
    /**
     * Ordinal 0 is the primary key (the true flag) and maps to the "_id" column, so it is read at
     * cursor offset+0 and bound at statement index 1.
     */
    public final static Property Id=new Property(0,Long.class,"id",true,"_id");
    /**
     * Ordinals must stay equal to the column positions in createTable; for example Did at ordinal
     * 1 is read at offset+1 and bound at index 2.
     */
    public final static Property Did=new Property(1,String.class,"did",false,"DID");
    public final static Property Userid=new Property(2,String.class,"userid",false,"USERID");
    public final static Property Connectid=new Property(3,String.class,"connectid",false,"CONNECTID");
    public final static Property Admin=new Property(4,String.class,"admin",false,"ADMIN");
    /**
     * Boolean properties are stored as INTEGER NOT NULL columns holding 1 or 0, as bindValues
     * writes them and readEntity reads them back.
     */
    public final static Property IsOnline=new Property(5, boolean.class,"isOnline",false,"IS_ONLINE");
    public final static Property IsExist=new Property(6, boolean.class,"isExist",false,"IS_EXIST");
    public final static Property Device_state=new Property(7,String.class,"device_state",false,"DEVICE_STATE");
    public final static Property Initstring=new Property(8,String.class,"initstring",false,"INITSTRING");
    public final static Property Description=new Property(9,String.class,"description",false,"DESCRIPTION");
    public final static Property DeviceName=new Property(10,String.class,"deviceName",false,"DEVICE_NAME");
    public final static Property State=new Property(11,String.class,"state",false,"STATE");
    public final static Property DeviceNewName=new Property(12,String.class,"deviceNewName",false,"DEVICE_NEW_NAME");
    /**
     * Sn at ordinal 13 is bound at index 14 and read at offset+13, which shows the off-by-one
     * shift between bind indices and cursor positions.
     */
    public final static Property Sn=new Property(13,String.class,"sn",false,"SN");
    public final static Property Lanip=new Property(14,String.class,"lanip",false,"LANIP");
    public final static Property Wanip=new Property(15,String.class,"wanip",false,"WANIP");
    public final static Property Mac=new Property(16,String.class,"mac",false,"MAC");
    public final static Property Nettype=new Property(17,String.class,"nettype",false,"NETTYPE");
    /**
     * Primitive long and int properties map to INTEGER NOT NULL columns, so they can never be read
     * back as null.
     */
    public final static Property Totalsize=new Property(18, long.class,"totalsize",false,"TOTALSIZE");
    public final static Property Usedszie=new Property(19, long.class,"usedszie",false,"USEDSZIE");
    public final static Property Version=new Property(20,String.class,"version",false,"VERSION");
    public final static Property VersionCode=new Property(21, int.class,"versionCode",false,"VERSION_CODE");
    public final static Property Created=new Property(22,String.class,"created",false,"CREATED");
    public final static Property ServiceUrl=new Property(23,String.class,"serviceUrl",false,"SERVICE_URL");
    public final static Property EthSpeed=new Property(24,String.class,"ethSpeed",false,"ETH_SPEED");
    public final static Property EthDuplex=new Property(25,String.class,"ethDuplex",false,"ETH_DUPLEX");
    public final static Property Hwproj=new Property(26,String.class,"hwproj",false,"HWPROJ");
    public final static Property Model=new Property(27,String.class,"model",false,"MODEL");
    public final static Property HddStatus=new Property(28, int.class,"hddStatus",false,"HDD_STATUS");
    public final static Property HddStatusExtern=new Property(29, int.class,"hddStatusExtern",false,"HDD_STATUS_EXTERN");
    public final static Property Aiversion=new Property(30,String.class,"aiversion",false,"AIVERSION");
    public final static Property Features=new Property(31, int.class,"features",false,"FEATURES");
    public final static Property Capability=new Property(32,String.class,"capability",false,"CAPABILITY");
    /**
     * The last ordinal is 33, which gives 34 columns; adding a property means appending here, in
     * createTable, in both bindValues overloads and in both readEntity methods at the same
     * position.
     */
    public final static Property DataDiskFull=new Property(33, boolean.class,"dataDiskFull",false,"DATA_DISK_FULL");
  }

  /**
   * The config carries the table and statement setup and the session is handed to AbstractDao, so
   * this constructor keeps no state of its own.
   */
  public DeviceInfoEntityDao(DaoConfig config,DaoSession daoSession){
    super(config,daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db,boolean ifNotExists){
    // One prefix is used for both the table and the index, so with ifNotExists true a second call
    // leaves an existing table and index untouched instead of failing.
    String constraint=ifNotExists?"IF NOT EXISTS ":"";
    // DID and USERID are NOT NULL along with every primitive-backed column; the other TEXT columns
    // accept NULL, which is what bindValues leaves when a getter returns null.
    db.execSQL("CREATE TABLE "+constraint+"\"DEVICE_INFO_ENTITY\" (" + //
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"DID\" TEXT NOT NULL ," + // 1: did
            "\"USERID\" TEXT NOT NULL ," + // 2: userid
            "\"CONNECTID\" TEXT," + // 3: connectid
            "\"ADMIN\" TEXT," + // 4: admin
            "\"IS_ONLINE\" INTEGER NOT NULL ," + // 5: isOnline
            "\"IS_EXIST\" INTEGER NOT NULL ," + // 6: isExist
            "\"DEVICE_STATE\" TEXT," + // 7: device_state
            "\"INITSTRING\" TEXT," + // 8: initstring
            "\"DESCRIPTION\" TEXT," + // 9: description
            "\"DEVICE_NAME\" TEXT," + // 10: deviceName
            "\"STATE\" TEXT," + // 11: state
            "\"DEVICE_NEW_NAME\" TEXT," + // 12: deviceNewName
            "\"SN\" TEXT," + // 13: sn
            "\"LANIP\" TEXT," + // 14: lanip
            "\"WANIP\" TEXT," + // 15: wanip
            "\"MAC\" TEXT," + // 16: mac
            "\"NETTYPE\" TEXT," + // 17: nettype
            "\"TOTALSIZE\" INTEGER NOT NULL ," + // 18: totalsize
            "\"USEDSZIE\" INTEGER NOT NULL ," + // 19: usedszie
            "\"VERSION\" TEXT," + // 20: version
            "\"VERSION_CODE\" INTEGER NOT NULL ," + // 21: versionCode
            "\"CREATED\" TEXT," + // 22: created
            "\"SERVICE_URL\" TEXT," + // 23: serviceUrl
            "\"ETH_SPEED\" TEXT," + // 24: ethSpeed
            "\"ETH_DUPLEX\" TEXT," + // 25: ethDuplex
            "\"HWPROJ\" TEXT," + // 26: hwproj
            "\"MODEL\" TEXT," + // 27: model
            "\"HDD_STATUS\" INTEGER NOT NULL ," + // 28: hddStatus
            "\"HDD_STATUS_EXTERN\" INTEGER NOT NULL ," + // 29: hddStatusExtern
            "\"AIVERSION\" TEXT," + // 30: aiversion
            "\"FEATURES\" INTEGER NOT NULL ," + // 31: features
            "\"CAPABILITY\" TEXT," + // 32: capability
            "\"DATA_DISK_FULL\" INTEGER NOT NULL );"); // 33: dataDiskFull
    // Add Indexes
    db.execSQL("CREATE UNIQUE INDEX "+constraint+"IDX_DEVICE_INFO_ENTITY_DID_USERID "+"ON \"DEVICE_INFO_ENTITY\" (\"DID\" ASC,\"USERID\" ASC);");
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db,boolean ifExists){
    // In SQLite, dropping a table also drops its indexes, so the unique DID/USERID index needs no
    // separate statement; with ifExists false a missing table makes execSQL fail.
    String sql="DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\"DEVICE_INFO_ENTITY\"";
    db.execSQL(sql);
  }

  /**
   * Writes one entity into a statement whose placeholders follow the createTable column order;
   * index 1 is _id and index 34 is DATA_DISK_FULL.
   */
  @Override
  public final void bindValues(DatabaseStatement stmt,DeviceInfo entity){
    // Clearing first matters because values are only bound when non-null: if a statement were
    // reused, a slot skipped below would otherwise keep the value bound for the previous entity
    // instead of becoming NULL.
    stmt.clearBindings();

    // A null key leaves slot 1 unbound, so the insert stores NULL in the INTEGER PRIMARY KEY
    // AUTOINCREMENT column and SQLite assigns the next row id.
    Long id=entity.getMediaId();
    if(id!=null){
      stmt.bindLong(1,id);
    }
    // DID and USERID are bound with no null check, matching their NOT NULL columns, so getName()
    // and getFilePath() are expected to return non-null values; their pair must also be unique
    // because of the unique index.
    stmt.bindString(2,entity.getName());
    stmt.bindString(3,entity.getFilePath());

    String connectid=entity.getFolder();
    if(connectid!=null){
      stmt.bindString(4,connectid);
    }

    String admin=entity.getOwner();
    if(admin!=null){
      stmt.bindString(5,admin);
    }
    // Booleans become 1L or 0L; readEntity turns any non-zero value back into true.
    stmt.bindLong(6,entity.isEnabled()?1L:0L);
    stmt.bindLong(7,entity.isVisible()?1L:0L);

    String device_state=entity.getMode();
    if(device_state!=null){
      stmt.bindString(8,device_state);
    }

    String initstring=entity.getTitle();
    if(initstring!=null){
      stmt.bindString(9,initstring);
    }

    String description=entity.getArtist();
    if(description!=null){
      stmt.bindString(10,description);
    }

    String deviceName=entity.getAlbum();
    if(deviceName!=null){
      stmt.bindString(11,deviceName);
    }

    String state=entity.getGenre();
    if(state!=null){
      stmt.bindString(12,state);
    }

    String deviceNewName=entity.getPath();
    if(deviceNewName!=null){
      stmt.bindString(13,deviceNewName);
    }

    String sn=entity.getParentId();
    if(sn!=null){
      stmt.bindString(14,sn);
    }

    String lanip=entity.getCover();
    if(lanip!=null){
      stmt.bindString(15,lanip);
    }

    String wanip=entity.getUrl();
    if(wanip!=null){
      stmt.bindString(16,wanip);
    }

    String mac=entity.getChecksum();
    if(mac!=null){
      stmt.bindString(17,mac);
    }

    String nettype=entity.getHash();
    if(nettype!=null){
      stmt.bindString(18,nettype);
    }
    // The primitive getters are bound directly with no null branch, so a zero from them is stored
    // as 0 rather than as NULL.
    stmt.bindLong(19,entity.getStartTime());
    stmt.bindLong(20,entity.getEndTime());

    String version=entity.getSubtitle();
    if(version!=null){
      stmt.bindString(21,version);
    }
    // The int from getType() is widened to long for bindLong; every int value fits, so nothing is
    // lost.
    stmt.bindLong(22,entity.getType());

    String created=entity.getSource();
    if(created!=null){
      stmt.bindString(23,created);
    }

    String serviceUrl=entity.getExtra();
    if(serviceUrl!=null){
      stmt.bindString(24,serviceUrl);
    }

    String ethSpeed=entity.getCodec();
    if(ethSpeed!=null){
      stmt.bindString(25,ethSpeed);
    }

    String ethDuplex=entity.getFormat();
    if(ethDuplex!=null){
      stmt.bindString(26,ethDuplex);
    }

    String hwproj=entity.getLanguage();
    if(hwproj!=null){
      stmt.bindString(27,hwproj);
    }

    String model=entity.getRegion();
    if(model!=null){
      stmt.bindString(28,model);
    }
    // getWidth() and getRating() fill HDD_STATUS and HDD_STATUS_EXTERN at indices 29 and 30, in
    // column order.
    stmt.bindLong(29,entity.getWidth());
    stmt.bindLong(30,entity.getRating());

    String aiversion=entity.getTag();
    if(aiversion!=null){
      stmt.bindString(31,aiversion);
    }
    stmt.bindLong(32,entity.getHeight());

    String capability=entity.getFeatures();
    if(capability!=null){
      stmt.bindString(33,capability);
    }
    // The final slot, index 34, is DATA_DISK_FULL and holds 1 or 0 from getHidden().
    stmt.bindLong(34,entity.getHidden()?1L:0L);
  }

  @Override
  public final void bindValues(SQLiteStatement stmt,DeviceInfo entity){
    stmt.clearBindings();

    Long id=entity.getMediaId();
    if(id!=null){
      stmt.bindLong(1,id);
    }
    stmt.bindString(2,entity.getName());
    stmt.bindString(3,entity.getFilePath());

    String connectid=entity.getFolder();
    if(connectid!=null){
      stmt.bindString(4,connectid);
    }

    String admin=entity.getOwner();
    if(admin!=null){
      stmt.bindString(5,admin);
    }
    stmt.bindLong(6,entity.isEnabled()?1L:0L);
    stmt.bindLong(7,entity.isVisible()?1L:0L);

    String device_state=entity.getMode();
    if(device_state!=null){
      stmt.bindString(8,device_state);
    }

    String initstring=entity.getTitle();
    if(initstring!=null){
      stmt.bindString(9,initstring);
    }

    String description=entity.getArtist();
    if(description!=null){
      stmt.bindString(10,description);
    }

    String deviceName=entity.getAlbum();
    if(deviceName!=null){
      stmt.bindString(11,deviceName);
    }

    String state=entity.getGenre();
    if(state!=null){
      stmt.bindString(12,state);
    }

    String deviceNewName=entity.getPath();
    if(deviceNewName!=null){
      stmt.bindString(13,deviceNewName);
    }

    String sn=entity.getParentId();
    if(sn!=null){
      stmt.bindString(14,sn);
    }

    String lanip=entity.getCover();
    if(lanip!=null){
      stmt.bindString(15,lanip);
    }

    String wanip=entity.getUrl();
    if(wanip!=null){
      stmt.bindString(16,wanip);
    }

    String mac=entity.getChecksum();
    if(mac!=null){
      stmt.bindString(17,mac);
    }

    String nettype=entity.getHash();
    if(nettype!=null){
      stmt.bindString(18,nettype);
    }
    stmt.bindLong(19,entity.getStartTime());
    stmt.bindLong(20,entity.getEndTime());

    String version=entity.getSubtitle();
    if(version!=null){
      stmt.bindString(21,version);
    }
    stmt.bindLong(22,entity.getType());

    String created=entity.getSource();
    if(created!=null){
      stmt.bindString(23,created);
    }

    String serviceUrl=entity.getExtra();
    if(serviceUrl!=null){
      stmt.bindString(24,serviceUrl);
    }

    String ethSpeed=entity.getCodec();
    if(ethSpeed!=null){
      stmt.bindString(25,ethSpeed);
    }

    String ethDuplex=entity.getFormat();
    if(ethDuplex!=null){
      stmt.bindString(26,ethDuplex);
    }

    String hwproj=entity.getLanguage();
    if(hwproj!=null){
      stmt.bindString(27,hwproj);
    }

    String model=entity.getRegion();
    if(model!=null){
      stmt.bindString(28,model);
    }
    stmt.bindLong(29,entity.getWidth());
    stmt.bindLong(30,entity.getRating());

    String aiversion=entity.getTag();
    if(aiversion!=null){
      stmt.bindString(31,aiversion);
    }
    stmt.bindLong(32,entity.getHeight());

    String capability=entity.getFeatures();
    if(capability!=null){
      stmt.bindString(33,capability);
    }
    stmt.bindLong(34,entity.getHidden()?1L:0L);
  }

  @Override
  public Long readKey(Cursor cursor,int offset){
    // The key is the first column of this entity's block, so offset+0; a NULL there gives null
    // rather than 0L, which getLong would return.
    return cursor.isNull(offset+0)?null:cursor.getLong(offset+0);
  }

  /** @inheritdoc */
  @Override
  public DeviceInfo readEntity(Cursor cursor,int offset){
    // Arguments are passed by position, so their order must match the DeviceInfo constructor
    // parameters; the offset lets this entity's columns start partway into a wider cursor, e.g.
    // with offset 5 the id comes from column 5 and did from column 6.
    DeviceInfo entity=new DeviceInfo( //
            cursor.isNull(offset+0)?null:cursor.getLong(offset+0), // id
            cursor.getString(offset+1), // did
            cursor.getString(offset+2), // userid
            cursor.isNull(offset+3)?null:cursor.getString(offset+3), // connectid
            cursor.isNull(offset+4)?null:cursor.getString(offset+4), // admin
            cursor.getShort(offset+5)!=0, // isOnline
            cursor.getShort(offset+6)!=0, // isExist
            cursor.isNull(offset+7)?null:cursor.getString(offset+7), // device_state
            cursor.isNull(offset+8)?null:cursor.getString(offset+8), // initstring
            cursor.isNull(offset+9)?null:cursor.getString(offset+9), // description
            cursor.isNull(offset+10)?null:cursor.getString(offset+10), // deviceName
            cursor.isNull(offset+11)?null:cursor.getString(offset+11), // state
            cursor.isNull(offset+12)?null:cursor.getString(offset+12), // deviceNewName
            cursor.isNull(offset+13)?null:cursor.getString(offset+13), // sn
            cursor.isNull(offset+14)?null:cursor.getString(offset+14), // lanip
            cursor.isNull(offset+15)?null:cursor.getString(offset+15), // wanip
            cursor.isNull(offset+16)?null:cursor.getString(offset+16), // mac
            cursor.isNull(offset+17)?null:cursor.getString(offset+17), // nettype
            cursor.getLong(offset+18), // totalsize
            cursor.getLong(offset+19), // usedszie
            cursor.isNull(offset+20)?null:cursor.getString(offset+20), // version
            cursor.getInt(offset+21), // versionCode
            cursor.isNull(offset+22)?null:cursor.getString(offset+22), // created
            cursor.isNull(offset+23)?null:cursor.getString(offset+23), // serviceUrl
            cursor.isNull(offset+24)?null:cursor.getString(offset+24), // ethSpeed
            cursor.isNull(offset+25)?null:cursor.getString(offset+25), // ethDuplex
            cursor.isNull(offset+26)?null:cursor.getString(offset+26), // hwproj
            cursor.isNull(offset+27)?null:cursor.getString(offset+27), // model
            cursor.getInt(offset+28), // hddStatus
            cursor.getInt(offset+29), // hddStatusExtern
            cursor.isNull(offset+30)?null:cursor.getString(offset+30), // aiversion
            cursor.getInt(offset+31), // features
            cursor.isNull(offset+32)?null:cursor.getString(offset+32), // capability
            cursor.getShort(offset+33)!=0 // dataDiskFull
    );
    return entity;
  }

  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor,DeviceInfo entity,int offset){
    // Refreshes an existing object in place with the same column-to-field mapping as the
    // constructor variant; every field is overwritten, and a NULL in a nullable column sets that
    // field to null.
    entity.setMediaId(cursor.isNull(offset+0)?null:cursor.getLong(offset+0));
    entity.setName(cursor.getString(offset+1));
    entity.setFilePath(cursor.getString(offset+2));
    entity.setFolder(cursor.isNull(offset+3)?null:cursor.getString(offset+3));
    entity.setOwner(cursor.isNull(offset+4)?null:cursor.getString(offset+4));
    entity.setEnabled(cursor.getShort(offset+5)!=0);
    entity.setVisible(cursor.getShort(offset+6)!=0);
    entity.setMode(cursor.isNull(offset+7)?null:cursor.getString(offset+7));
    entity.setTitle(cursor.isNull(offset+8)?null:cursor.getString(offset+8));
    entity.setArtist(cursor.isNull(offset+9)?null:cursor.getString(offset+9));
    entity.setAlbum(cursor.isNull(offset+10)?null:cursor.getString(offset+10));
    entity.setGenre(cursor.isNull(offset+11)?null:cursor.getString(offset+11));
    entity.setPath(cursor.isNull(offset+12)?null:cursor.getString(offset+12));
    entity.setParentId(cursor.isNull(offset+13)?null:cursor.getString(offset+13));
    entity.setCover(cursor.isNull(offset+14)?null:cursor.getString(offset+14));
    entity.setUrl(cursor.isNull(offset+15)?null:cursor.getString(offset+15));
    entity.setChecksum(cursor.isNull(offset+16)?null:cursor.getString(offset+16));
    entity.setHash(cursor.isNull(offset+17)?null:cursor.getString(offset+17));
    // TOTALSIZE and USEDSZIE at offsets 18 and 19 go to setStartTime and setEndTime, the same
    // fields that bindValues reads at indices 19 and 20.
    entity.setStartTime(cursor.getLong(offset+18));
    entity.setEndTime(cursor.getLong(offset+19));
    entity.setSubtitle(cursor.isNull(offset+20)?null:cursor.getString(offset+20));
    entity.setType(cursor.getInt(offset+21));
    entity.setSource(cursor.isNull(offset+22)?null:cursor.getString(offset+22));
    entity.setExtra(cursor.isNull(offset+23)?null:cursor.getString(offset+23));
    entity.setCodec(cursor.isNull(offset+24)?null:cursor.getString(offset+24));
    entity.setFormat(cursor.isNull(offset+25)?null:cursor.getString(offset+25));
    entity.setLanguage(cursor.isNull(offset+26)?null:cursor.getString(offset+26));
    entity.setRegion(cursor.isNull(offset+27)?null:cursor.getString(offset+27));
    entity.setWidth(cursor.getInt(offset+28));
    entity.setRating(cursor.getInt(offset+29));
    entity.setTag(cursor.isNull(offset+30)?null:cursor.getString(offset+30));
    entity.setHeight(cursor.getInt(offset+31));
    entity.setFeatures(cursor.isNull(offset+32)?null:cursor.getString(offset+32));
    // The last column at offset 33 is turned back into a boolean through the same non-zero test
    // used at offsets 5 and 6.
    entity.setHidden(cursor.getShort(offset+33)!=0);
  }

  /** @inheritdoc */
  @Override
  public final Long updateKeyAfterInsert(DeviceInfo entity,long rowId){
    // Because _id is an INTEGER PRIMARY KEY, SQLite makes it the row id, so the rowId from the
    // insert is exactly the stored _id; for example, inserting into an empty table gives rowId 1,
    // and the entity's key becomes 1.
    entity.setMediaId(rowId);
    return rowId;
  }

  /** @inheritdoc */
  @Override
  public Long getKey(DeviceInfo entity){
    // A null entity yields a null key instead of throwing.
    if(entity!=null){
      return entity.getMediaId();
    }else{
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  public boolean hasKey(DeviceInfo entity){
    // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
    // entity; true means the entity already carries an _id value.
    return entity.getMediaId()!=null;
  }

  @Override
  public final boolean isEntityUpdateable(){
    // Tells greenDAO that stored rows of this entity may be modified, which fits the in-place
    // readEntity refresh above.
    return true;
  }
}
