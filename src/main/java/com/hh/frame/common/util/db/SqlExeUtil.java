/*
 * JDBC write helpers layered on SqlUtil's formatSql, close and throwErrSQL. Each method works on
 * the caller's Connection, and none of them commits or closes it. Statements and result sets a
 * method opens are closed in its finally block. The insert helpers build "insert into" SQL with
 * one ? per value and bind values by position through setPsObj, which sends InputStream values as
 * binary streams and Reader values as clobs. Afterwards closeStreamObj closes those stream values.
 * SQL failures go to throwErrSQL together with the SQL text in use at the time.
 */
package com.hh.frame.common.util.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SqlExeUtil extends SqlUtil {

    /**
     * 执行添加修改的sql，返回受影响的行数
     * @param conn Connection
     * @param formatSql formatSql
     * @param params params
     * @return int
     * @throws SQLException SQLException
     */
    public static int executeUpdate(Connection conn, String formatSql,
            Object... params) throws SQLException {
        Statement stat = null;
        int status = -1;
        try {
            stat = conn.createStatement();
            // Reassigning formatSql means a failure in executeUpdate reports the text with params
            // already substituted, not the template.
            formatSql = formatSql(formatSql, params);
            status = stat.executeUpdate(formatSql);
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, formatSql);
        } finally {
            close(null, stat);
        }
        return status;
    }

    /**
     *  批量执行sql
     * @param conn Connection
     * @param sqlList sqlList
     * @return int[]
     * @throws SQLException SQLException
     */
    public static int[] batchExecute(Connection conn, List<String> sqlList)
            throws SQLException {
        Statement stat = null;
        // The pre-sized array is replaced by executeBatch's own result once the batch runs.
        int[] status = new int[sqlList.size()];
        String errSQL = null;
        try {
            stat = conn.createStatement();
            for (String sql : sqlList) {
                // If addBatch fails, errSQL is the failing statement; if executeBatch fails, it is
                // the last statement in the list.
                errSQL = sql;
                stat.addBatch(sql);
            }
            status = stat.executeBatch();
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, errSQL);
        } finally {
            close(null, stat);
        }
        return status;
    }

    /**
     * 插入，返回主键或自增值
     * @param conn Connection
     * @param formatSql formatSql
     * @param params params
     * @return int
     * @throws SQLException SQLException
     */
    public static int intsertRetIntKey(Connection conn, String formatSql,
            Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            formatSql = formatSql(formatSql, params);

            // RETURN_GENERATED_KEYS asks the driver to make generated keys readable through
            // getGeneratedKeys afterwards.
            ps = conn.prepareStatement(formatSql,
                    Statement.RETURN_GENERATED_KEYS);

            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            int primaryKey = 0;
            // Keeps only the last key read from column 1 as an int; with no generated key the
            // method returns 0.
            while (rs.next()) {
                primaryKey = rs.getInt(1);
            }
            return primaryKey;
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, formatSql);
            // Only reached if throwErrSQL returns instead of throwing; the catch still has to
            // yield an int.
            return -1;
        } finally {
            close(rs, ps);
        }

    }

    /**
     * 插入数据的快捷方法,一次插入一行数据,row中的key用table中的column name
     * @param conn Connection
     * @param tableName tableName
     * @param row row
     * @return int
     * @throws SQLException SQLException
     */
    public static int insertOne(Connection conn, String tableName,
            Map<String, Object> row) throws SQLException {
        String sql = getInsertSql(tableName, row);
        PreparedStatement ps = null;
        int status = 0;
        // getInsertSql and setPsObj both walk this same unchanged map, so the i-th column name
        // lines up with the i-th bound value.
        Object[] columnNames = row.keySet().toArray();
        try {
            ps = conn.prepareStatement(sql);
            ps = setPsObj(ps, row.values());
            status = ps.executeUpdate();
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, sql);
        } finally {
            close(null, ps);
            for (int i = 0; i < row.size(); i++) {
                // Stream values are closed even when the insert failed, so callers must not reuse
                // them afterwards.
                closeStreamObj(row.get(columnNames[i]));
            }
        }
        return status;
    }

    /**
     * 插入数据，要求column与values个数相等。一次插入一行数据
     * @param conn Connection
     * @param tableName tableName
     * @param rowValues rowValues
     * @return int
     * @throws SQLException SQLException
     */
    public static int insertOne(Connection conn, String tableName,
            List<Object> rowValues) throws SQLException {
        // No column list is written, so rowValues must match the table's column count and order.
        String sql = getInsertValSql(tableName, rowValues.size());
        PreparedStatement ps = null;
        int status = 0;
        try {
            ps = conn.prepareStatement(sql);
            ps = setPsObj(ps, rowValues);
            status = ps.executeUpdate();
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, sql);
        } finally {
            close(null, ps);
            for (int i = 0; i < rowValues.size(); i++) {
                closeStreamObj(rowValues.get(i));
            }
        }
        return status;
    }

    /**
     * 批量插入数据 批量插入操作中，每一个map中的key，必须是rows.get(0)中获取到的key，并且values的顺序必须和rows.get(0)获取keys的顺序相同
     * @param conn Connection
     * @param tableName tableName
     * @param rows rows
     * @return int[]
     * @throws SQLException SQLException
     */
    public static int[] insertRows(Connection conn, String tableName,
            List<Map<String, Object>> rows) throws SQLException {
        String sql = null;
        PreparedStatement ps = null;
        int[] status = null;
        Object[] columnNames = null;
        try {
            for (Map<String, Object> row : rows) {
                if (sql == null) {
                    // SQL and statement come from the first row only; later rows bind their
                    // values() by position against that column list, so a different key order puts
                    // values in the wrong columns.
                    sql = getInsertSql(tableName, row);
                    ps = conn.prepareStatement(sql);
                    ps = setPsObj(ps, row.values());
                } else {
                    ps = setPsObj(ps, row.values());
                }
                ps.addBatch();
            }
            // An empty rows list never prepares a statement and yields an empty array.
            status = ps == null ? new int[0] : ps.executeBatch();
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, sql);
        } finally {
            close(null, ps);
            for (Map<String, Object> row : rows) {
                // Runs for every row, even after a failed batch, closing any stream values they
                // hold.
                columnNames = row.keySet().toArray();
                for (int i = 0; i < row.size(); i++) {
                    closeStreamObj(row.get(columnNames[i]));
                }
            }

        }
        return status;
    }

    /**
     * 按数据库行顺序插入数据.插入数据，要求column与values个数相等
     * @param conn Connection
     * @param tableName tableName
     * @param rows rows
     * @return int[]
     * @throws SQLException SQLException
     */
    public static int[] insertRowsVals(Connection conn, String tableName,
            List<List<Object>> rows) throws SQLException {
        String sql = null;
        PreparedStatement ps = null;
        int[] status = null;
        try {

            for (List<Object> row : rows) {
                if (sql == null) {
                    // The placeholder count comes from the first row; later rows are bound against
                    // that same count.
                    sql = getInsertValSql(tableName, row.size());
                    ps = conn.prepareStatement(sql);
                    ps = setPsObj(ps, row);
                } else {
                    ps = setPsObj(ps, row);
                }
                ps.addBatch();
            }
            // An empty rows list yields an empty array without touching the connection.
            status = ps == null ? new int[0] : ps.executeBatch();
        } catch (SQLException e) {
            SqlUtil.throwErrSQL(e, sql);
        } finally {
            close(null, ps);
            for (List<Object> row : rows) {
                for (int i = 0; i < row.size(); i++) {
                    closeStreamObj(row.get(i));
                }
            }

        }
        return status;
    }

    /**
     * 批量执行PreparedStatement sql,行数意味着ps更新几次
     * @param conn Connection
     * @param psSql psSql
     * @param listObjs listObjs
     * @return int[]
     * @throws SQLException  SQLException
     */
    public static int[] executePsUpdate(Connection conn, String psSql,
            List<List<Object>> listObjs) throws SQLException {
        PreparedStatement ps = null;
        int[] status = null;
        try {
            ps = conn.prepareStatement(psSql);
            for (List<Object> listObj : listObjs) {
                ps = setPsObj(ps, listObj);
                ps.addBatch();
            }
            // Each inner list is one execution of psSql, so the result holds one count per inner
            // list.
            status = ps.executeBatch();
        } catch (SQLException e) {
            // Reports the statement's toString once it is prepared, otherwise the raw psSql.
            SqlUtil.throwErrSQL(e, ps != null ? ps.toString() : psSql);
        } finally {
            close(null, ps);
        }
        return status;
    }

    /**
     * 根据map<columnName,columnValue> 生成插入sql。
     * @param tableName tableName 
     * @param data data
     * @return String
     */
    private static String getInsertSql(String tableName,
            Map<String, Object> data) {
        StringBuffer sqlSb = new StringBuffer();
        // Table and column names are concatenated unbound; for table T with keys ID and NAME this
        // builds "insert into T(ID,NAME)values(?,?)".
        sqlSb.append("insert into " + tableName + "(");
        Object[] columnNames = data.keySet().toArray();
        for (int i = 0; i < data.size(); i++) {
            sqlSb.append(columnNames[i]);
            if (i != data.size() - 1) {
                sqlSb.append(',');
            }
        }
        sqlSb.append(')');
        sqlSb.append(getValStr(data.size()));
        return sqlSb.toString();
    }

    /**
     * 根据size生成插入sql该sql的value需要准备ps
     * @param tableName tableName
     * @param size size
     * @return String
     */
    private static String getInsertValSql(String tableName, int size) {
        StringBuffer sqlSb = new StringBuffer();
        // Example: size 3 gives "insert into T values(?,?,?)".
        sqlSb.append("insert into " + tableName + " ");
        sqlSb.append(getValStr(size));
        return sqlSb.toString();
    }

    // 根据个数获得插入的 value str
    private static String getValStr(int size) {
        StringBuffer sqlSb = new StringBuffer();
        sqlSb.append("values(");
        // A size of 0 produces "values()".
        for (int i = 0; i < size; i++) {
            sqlSb.append('?');
            if (i != size - 1) {
                sqlSb.append(',');
            }
        }
        sqlSb.append(')');
        return sqlSb.toString();
    }

    // 对preparedstatement赋值
    private static PreparedStatement setPsObj(PreparedStatement ps,
            Collection<Object> values) throws SQLException {
        Object[] objs = values.toArray();
        for (int i = 0; i < values.size(); i++) {
            // Parameter index is i+1 because JDBC parameters start at 1; streams and readers are
            // bound without a length.
            if (objs[i] instanceof InputStream) {
                ps.setBinaryStream(i + 1, (InputStream) objs[i]);
            } else if (objs[i] instanceof Reader) {
                ps.setClob(i + 1, (Reader) objs[i]);
            }

            else {
                ps.setObject(i + 1, objs[i]);
            }
        }
        return ps;
    }

    // 关闭流类型的参数
    private static void closeStreamObj(Object obj) {
        // Null and non-stream values are skipped. Close failures are printed, not thrown, so they
        // never replace the SQL result or exception.
        if (obj != null) {
            if (obj instanceof InputStream) {
                try {
                    ((InputStream) obj).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (obj instanceof Reader) {
                try {
                    ((Reader) obj).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
