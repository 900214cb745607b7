/*
 * Holds the SQL for tables TR1 to TR15 as constants concatenated from shared fragments at class
 * load. Most event tables follow one pattern: an indexed aa key, an ff flag that inserts set to 0
 * and UNSYNCED_CLAUSE sets to 1, a bb column used for deletes, and a paged select of a key's rows
 * whose flag is still 0. Placeholders are positional, so arguments must be bound in the order the
 * ? marks appear.
 */
package com.normezo.sdk;

/**
 * Aggregator of sql attributes. Packed together for sake of location on single place. Each query and create table sql.
 */
final class SqlQueries {
    private static final String ALL_COLUMNS_SELECT = " SELECT *";
    /**
     * Binds offset then row count, as SQLite's LIMIT offset, count reads them; rawQuery passes
     * arguments as text, and the casts make them integers. E.g. 20 and 10 return rows 21 to 30.
     */
    private static final String PAGINATED_SELECT_ENDING = " LIMIT  cast(? as integer) , cast(? as integer) ";
    static final String UNSYNCED_CLAUSE = " SET ff=1 ";
    
    static final String KEY_EQUALS = "aa=?";
    static final String FLAG_UNSET_CONDITION = "ff=0";
    /**
     * Begins with WHERE so it can follow a table name or SET clause: "UPDATE TR8" +
     * UPDATE_UNSYNCED_BY_PK gives UPDATE TR8 SET ff=1 WHERE bb=?.
     */
    static final String PK_EQUALS = " WHERE bb=?";
    static final String UPDATE_UNSYNCED_BY_PK = UNSYNCED_CLAUSE + PK_EQUALS;
    
    static final String SELECT_TR8 = ALL_COLUMNS_SELECT + " FROM TR8 WHERE " + KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + PAGINATED_SELECT_ENDING;
    static final String TR8IS_CREATE = "CREATE INDEX IF NOT EXISTS TR8IS ON TR8(aa)";
    static final String TR8_SELECT_BY_A = " SELECT bb FROM TR8 WHERE a=? AND " + KEY_EQUALS;
    static final String TR8_SELECT_BY_A_AND_C = " SELECT bb FROM TR8 WHERE a=? AND c=? AND " + KEY_EQUALS;
    static final String TR8_DELETE = "DELETE FROM TR8" + PK_EQUALS;
    /**
     * bb is passed as null so AUTOINCREMENT assigns it; five values are bound: aa, a, b, c, cc.
     */
    static final String TR8_INSERT = "INSERT INTO TR8(aa,a,b,bb,c,cc,ff) VALUES (?,?,?,null,?,?,0)";
    static final String TR8_CREATE = "CREATE TABLE IF NOT EXISTS TR8 (bb INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b TEXT,c TEXT,aa TEXT,cc INTEGER ,ff INTEGER )";
    static final String TR8_UPDATE_UNSYNCED_BY_PK = "UPDATE TR8" + UPDATE_UNSYNCED_BY_PK;
    
    static final String SELECT_TR7 = ALL_COLUMNS_SELECT + " FROM TR7 WHERE " + KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + PAGINATED_SELECT_ENDING;
    /**
     * Unlike TR8, bb is a caller-supplied TEXT primary key, so inserting an existing bb fails.
     */
    static final String TR7_INSERT_BY_ID = "INSERT INTO TR7(aa,bb,dd,cc,ee,ff) VALUES (?,?,?,?,?,0)";
    static final String TR7_DELETE = "DELETE FROM TR7" + PK_EQUALS;
    static final String TR7_CREATE = "CREATE TABLE IF NOT EXISTS TR7 (bb TEXT PRIMARY KEY,aa TEXT,ee TEXT,dd INTEGER ,cc INTEGER ,ff INTEGER )";
    static final String TR7IS_CREATE = "CREATE INDEX IF NOT EXISTS TR7IS ON TR7(aa)";
    
    /**
     * Bind order: key, offset, count; pages are taken in cc order.
     */
    static final String SELECT_TR6_BY_TIMESTAMP = ALL_COLUMNS_SELECT + " FROM TR6 WHERE " + KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + " ORDER BY cc ASC " + PAGINATED_SELECT_ENDING;
    static final String SELECT_TR6 = ALL_COLUMNS_SELECT + " FROM TR6 WHERE "  + KEY_EQUALS + " ORDER BY cc ASC ";
    static final String TR6_DELETE = "DELETE FROM TR6" + PK_EQUALS;
    static final String TR6_INSERT = "INSERT INTO TR6(aa,bb,dd,cc,ee,e,ff) VALUES (?,?,?,?,?,?,0)";
    static final String TR6IS_CREATE = "CREATE INDEX IF NOT EXISTS TR6IS ON TR6(aa)";
    static final String TR6_CREATE = "CREATE TABLE IF NOT EXISTS TR6 (bb TEXT PRIMARY KEY,aa TEXT,ee TEXT,dd INTEGER ,cc INTEGER ,e INTEGER ,ff INTEGER )";
    
    
    static final String SELECT_TR5 = ALL_COLUMNS_SELECT + " FROM TR5 WHERE " +  KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + " ORDER BY c ASC " + PAGINATED_SELECT_ENDING;
    static final String SELECT_TR5_B_BY_G = " SELECT b FROM TR5 WHERE " + KEY_EQUALS + " AND g=?";
    /**
     * Bind order: key, span, time, span. A row matches when d-c reaches the span, or when d is 0
     * and the time minus c does; e.g. span 60, c=100, d=0, time 170 gives 70, so it matches.
     */
    static final String TR5_SELECT_A_BY_RANGE = " SELECT a FROM TR5 WHERE " + KEY_EQUALS + " AND ((d-c>= cast(? as integer) ) OR (d=0 AND  cast(? as integer) -c>= cast(? as integer) ))";
    static final String TR5_SELECT_G = " SELECT  DISTINCT g FROM TR5 WHERE " + KEY_EQUALS + " AND g IS NOT NULL ";
    /**
     * Bind order: key, pattern, time, key, pattern. SQLite takes the bare d from the row holding
     * min(c) or max(c), and the second branch replaces a d of 0 with the time. Rows c=10, d=20 and
     * c=30, d=0 with time 50 give 50-10=40; no match gives 0.
     */
    static final String TR5_DURATION_SELECT = " SELECT ifnull(max(d) - min(c),0) FROM ("
            + " SELECT ifnull(min(c),0)  as c,d FROM TR5 WHERE " + KEY_EQUALS + " AND a LIKE ? UNION "
            + " SELECT ifnull(max(c),0)  as c, case when d<>0 then d when d=0 then ? end as d FROM TR5 WHERE " + KEY_EQUALS
            + " AND a LIKE ?)";
    static final String DELETE_TR5_BY_B = "DELETE FROM TR5 WHERE b=?";
    static final String TR5_UPDATE_UNSYNCED_BY_B = "UPDATE TR5" + UNSYNCED_CLAUSE + " WHERE b=?";
    /**
     * b is generated and ff starts at 0; nine values in order a, aa, c, d, e, f, g, h, i.
     */
    static final String INSERT_TR5 = "INSERT INTO TR5(b,a,aa,c,d,e,f,g,ff,h,i) VALUES (null,?,?,?,?,?,?,?,0,?,?)";
    /**
     * Bind order: d, i, key; only rows whose d is still 0 change, so a later call keeps the first
     * value.
     */
    static final String TR5_UPDATE_D_BY_I_WHERE_D_0 = "UPDATE TR5 SET d=? WHERE i=? AND " + KEY_EQUALS + " AND d=0";
    static final String TR5_CREATE = "CREATE TABLE IF NOT EXISTS TR5(b INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,aa TEXT,c INTEGER DEFAULT 0,d INTEGER DEFAULT 0,e INTEGER ,f INTEGER ,g TEXT,ff INTEGER ,h INTEGER ,i TEXT)";
    static final String TR5IS_CREATE = "CREATE INDEX IF NOT EXISTS TR5IS ON TR5(aa)";  
    static final String KEY_LIKE = KEY_EQUALS + " AND a LIKE ?";
    
    static final String SELECT_TR2 = ALL_COLUMNS_SELECT + " FROM TR2 WHERE " + KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + PAGINATED_SELECT_ENDING;
    static final String TR2_INSERT_ID_BY_KEY = "INSERT INTO TR2(aa,bb,dd,cc,ee,ff) VALUES (?,?,?,?,?,0)";
    static final String TR2_DELETE = "DELETE FROM TR2" + PK_EQUALS;
    static final String TR2_CREATE = "CREATE TABLE IF NOT EXISTS TR2(bb TEXT PRIMARY KEY,aa TEXT,ee TEXT,dd INTEGER ,cc INTEGER ,ff INTEGER )";
    static final String TR2IS_CREATE = "CREATE INDEX IF NOT EXISTS TR2IS ON TR2(aa)";
    
    /**
     * a is an INTEGER PRIMARY KEY; TR3_INSERT_ALL and the updates never set b.
     */
    static final String TR3_CREATE = "CREATE TABLE IF NOT EXISTS TR3 (a INTEGER PRIMARY KEY,b INTEGER ,c INTEGER ,e INTEGER ,aa TEXT,d INTEGER ,f TEXT,g INTEGER ,h INTEGER ,bb TEXT,i INTEGER ,j TEXT,k INTEGER ,l INTEGER ,"
            + "m TEXT)";
    static final String TR3_QUERY = ALL_COLUMNS_SELECT + " FROM TR3";
    /**
     * The cast turns a text argument into an integer before comparing with a.
     */
    static final String TR3_WHERE_A = " WHERE a= cast(? as integer) ";
    static final String SELECT_TR3_BY_A = TR3_QUERY + TR3_WHERE_A;
    static final String TR3_INSERT_ALL = "INSERT INTO TR3(a,c,e,aa,d,f,g,h,bb,i,j,k,l,m)" + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Binds thirteen column values, then a as the last argument.
     */
    static final String TR3_UPDATE_ALL_BY_A = "UPDATE TR3 SET c=?,e=?,aa=?,d=?,f=?,g=?,h=?,bb=?,i=?,j=?,k=?," + "l=?,m=?" + TR3_WHERE_A;
    static final String TR3_UPDATE_PARTIAL_BY_A = "UPDATE TR3 SET d=?,g=?,k=?" + TR3_WHERE_A;
    static final String TR3_SELECT_BY_KEY = TR3_QUERY + " WHERE " + KEY_EQUALS;
    
    static final String TR9_CREATE = "CREATE TABLE IF NOT EXISTS TR9(a INTEGER ,c INTEGER DEFAULT 0,d INTEGER ,"
            + "b TEXT,e INTEGER DEFAULT 0,f INTEGER DEFAULT 0,g TEXT," + "h INTEGER DEFAULT 0,i INTEGER DEFAULT 0)";
    
    static final String SELECT_TR10 = ALL_COLUMNS_SELECT + " FROM TR10 WHERE " + KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + PAGINATED_SELECT_ENDING;
    /**
     * Binds aa, c, b, cc, ee, bb; TR10 has no primary key, so TR10_DELETE removes every row
     * sharing the bb.
     */
    static final String TR10_INSERT_ALL = "INSERT INTO TR10(aa,c,b,cc,ee,bb,ff) VALUES (?,?,?,?,?,?,0)";
    static final String TR10_DELETE = "DELETE FROM TR10" + PK_EQUALS;
    static final String TR10_CREATE = "CREATE TABLE IF NOT EXISTS TR10(c INTEGER ,cc INTEGER ,b TEXT,ee TEXT,bb TEXT,aa TEXT,ff INTEGER )";
    static final String TR10IS_CREATE = "CREATE INDEX IF NOT EXISTS TR10IS ON TR10(aa)";
    
    static final String TR11_CREATE = "CREATE TABLE IF NOT EXISTS TR11(cc INTEGER ,bb INTEGER PRIMARY KEY AUTOINCREMENT,ee TEXT,aa TEXT)";
    /**
     * bb is generated; binds aa, cc, ee.
     */
    static final String TR11_INSERT_CC_ID = "INSERT INTO TR11(aa,cc,ee,bb) VALUES (?,?,?,null)";
    static final String TR11_DELETE_KEY = "DELETE FROM TR11 WHERE " + KEY_EQUALS;
    /**
     * Binds key, start, end; both bounds are inclusive.
     */
    static final String SELECT_TR11_BY_KEY_AND_RANGE = " SELECT cc FROM TR11 WHERE " + KEY_EQUALS
            + " AND cc BETWEEN  cast(? as integer)  AND  cast(? as integer)  ORDER BY cc ASC ";
    static final String TR11IS_CREATE = "CREATE INDEX IF NOT EXISTS TR11IS ON TR11(aa)";
    
    static final String UPDATE_TR1_C = "UPDATE TR1 SET c=? WHERE " + KEY_EQUALS;
    /**
     * aa is the primary key, so each key has at most one TR1 row; d, f and g take their defaults
     * when an insert omits them.
     */
    static final String TR1_CREATE = "CREATE TABLE IF NOT EXISTS TR1(aa TEXT PRIMARY KEY,a INTEGER ,b INTEGER ,c INTEGER ,d TEXT DEFAULT \"1.0.15\",e INTEGER ,f INTEGER DEFAULT 0,g INTEGER DEFAULT 0)";
    static final String DELETE_TR1 = "DELETE FROM TR1 WHERE " + KEY_EQUALS;
    
    private static final String WHERE_C_INTEGER = " WHERE c= cast(? as integer) ";
    static final String SELECT_TR12 = ALL_COLUMNS_SELECT + " FROM TR12" + WHERE_C_INTEGER;
    static final String TR12_DELETE_BY_C = "DELETE FROM TR12" + WHERE_C_INTEGER;
    static final String TR12_INSERT_ALL = "INSERT INTO TR12(a,b,c,d) VALUES (?,?,?,?)";
    /**
     * d has no declared type, so SQLite keeps each bound value's own type.
     */
    static final String TR12_CREATE = "CREATE TABLE IF NOT EXISTS TR12(b TEXT,a INTEGER ,c INTEGER ,d)";
    
    static final String SELECT_TR13 = ALL_COLUMNS_SELECT + " FROM TR13 WHERE " + KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + PAGINATED_SELECT_ENDING;
    static final String TR13_INSERT_ALL = "INSERT INTO TR13(aa,bb,dd,cc,a,b,ee,ff) VALUES (?,?,?,?,?,?,?,0)";
    static final String TR13_DELETE = "DELETE FROM TR13" + PK_EQUALS;
    static final String TR13_CREATE = "CREATE TABLE IF NOT EXISTS TR13(bb TEXT PRIMARY KEY,aa TEXT," + "ee TEXT,dd INTEGER ,a INTEGER ,b INTEGER ,cc INTEGER ,"
            + "ff INTEGER )";
    static final String TR13IS_CREATE = "CREATE INDEX IF NOT EXISTS TR13IS ON TR13(aa)";
    
    /**
     * Finds TR14 rows through TR13's bb for the key, so it removes nothing once those TR13 rows
     * are gone; run it first.
     */
    static final String TR14_ARCHIVE_BY_TR13 = "DELETE FROM TR14 WHERE bb IN ( SELECT bb FROM TR13 WHERE "
            + KEY_EQUALS + ")";
    static final String TR14_INSERT_ALL = "INSERT INTO TR14(a,b,c,d,e,f,bb) VALUES (?,?,?,?,?,?,?)";
    static final String TR14_DELETE = "DELETE FROM TR14" + PK_EQUALS;
    /**
     * No primary key; TR14_INDEX_ID indexes bb, the column TR14_QUERY, TR14_DELETE and
     * TR14_ARCHIVE_BY_TR13 filter on.
     */
    static final String TR14_CREATE = "CREATE TABLE IF NOT EXISTS TR14(bb TEXT,a INTEGER ,b REAL ,c REAL ,e REAL ,f INTEGER ,d REAL )";
    static final String TR14_INDEX_ID = "CREATE INDEX IF NOT EXISTS TR14IE ON TR14(bb)";
    static final String TR14_QUERY = ALL_COLUMNS_SELECT + " FROM TR14" + PK_EQUALS;
    
    static final String TR4_INDEX_ID = "CREATE INDEX IF NOT EXISTS TR4IE ON TR4(bb)";
    /**
     * Binds the key twice, once per branch; like TR14_ARCHIVE_BY_TR13 it depends on the TR2 and
     * TR13 rows still existing.
     */
    static final String TR4_DELETE_BY_KEY = "DELETE FROM TR4 WHERE bb IN ( SELECT bb FROM TR2 WHERE " + KEY_EQUALS
            + " UNION  SELECT bb FROM TR13 WHERE " + KEY_EQUALS + ")";
    /**
     * h is generated; eight values in order a, b, c, d, e, f, g, bb.
     */
    static final String TR4_INSERT_ALL = "INSERT INTO TR4(h,a,b,c,d,e,f,g,bb) VALUES (null,?,?,?,?,?,?,?,?)";
    static final String TR4_DELETE = "DELETE FROM TR4" + PK_EQUALS;
    static final String TR4_CREATE = "CREATE TABLE IF NOT EXISTS TR4 (h INTEGER PRIMARY KEY AUTOINCREMENT,bb TEXT,a TEXT,b TEXT,c INTEGER ,d INTEGER ,f INTEGER ,e INTEGER ,g INTEGER )";
    
    static final String KEY_EQUALS_AND_FLAG_UNSET = KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION;
    
    static final String TR15_SELECT = ALL_COLUMNS_SELECT + " FROM TR15 WHERE " +  KEY_EQUALS + " AND " + FLAG_UNSET_CONDITION + PAGINATED_SELECT_ENDING;
    /**
     * Eight values in order a, b, c, d, dd, aa, cc, bb; ff starts at 0.
     */
    static final String TR15_INSERT_ALL = "INSERT INTO TR15(a,b,c,d,dd,aa,cc,bb,ff) VALUES (?,?,?,?,?,?,?,?,0)";
    static final String TR15_CREATE = "CREATE TABLE IF NOT EXISTS TR15(a TEXT,b TEXT,c TEXT,d TEXT,dd INTEGER ,cc INTEGER ,bb TEXT,aa TEXT,ff INTEGER )";
    static final String TR15IS_CREATE = "CREATE INDEX IF NOT EXISTS TR15IS ON TR15(aa)";
    static final String TR15_DELETE = "DELETE FROM TR15" + PK_EQUALS;
}
