/*
 * Runs SELECT queries over a caller-supplied JDBC Connection and turns the results into maps,
 * string or object lists, single rows, RowBean instances or count values. Every public query
 * follows the same sequence: expand the SQL with formatSql, prepare and execute it, convert rows
 * through a shared helper (getMap, getStrMap, getRowBean) or an inline column loop, route any
 * SQLException through throwErrSQL, and close the result set and statement in finally. Column keys
 * come from lookupColumnName, which prefers the label over the raw name. The connection is not
 * closed here; its lifecycle stays with the caller.
 */
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 原生jdbc 工具
 * 
 */
public class SqlQueryUtil extends SqlUtil {
    /**
     * 查询
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return List<Map<String, Object>>
     * @throws SQLException
     */
    public static List<Map<String, Object>> select(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        // Params are spliced into the SQL text by String.format before preparing, so the statement
        // carries no bind parameters; with params given, a literal percent sign in the SQL must be
        // written as %%.
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            while (rs.next()) {
                results.add(SqlQueryUtil.getMap(rs));
            }
        } catch (SQLException e) {
            // throwErrSQL always rethrows, so the return below is reached only when the query
            // succeeded.
            throwErrSQL(e, formatSql);
        } finally {
            // Runs on success and on failure, closing the result set first and then the statement.
            close(rs, ps);
        }
        return results;
    }

    /**
     * 查询Map<String,String>
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return List<Map<String,String>>
     * @throws SQLException
     */
    public static List<Map<String, String>> selectStrMapList(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Each row becomes a map of column key to getString value, so numbers and dates
                // arrive in the driver's string form.
                results.add(SqlQueryUtil.getStrMap(rs));
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return results;
    }

    /**
     * 查询RowBean
     * 
     * @param conn
     * @param formatSql
     * @param classFile
     * @param params
     * @return List<RowBean>
     * @throws SQLException
     */

    public static List<RowBean> select(Connection conn, String formatSql, Class<? extends Object> classFile, Object... params) throws InstantiationException, IllegalAccessException, SQLException {
        List<RowBean> result = new ArrayList<RowBean>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            while (rs.next()) {
                // A fresh instance of classFile is created for every row, so classFile must be a
                // RowBean type with an accessible no-arg constructor.
                result.add(getRowBean(classFile, rs));
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return result;
    }

    /**
     * 查询字符串
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return List<List<String>>
     * @throws SQLException
     */
    public static List<List<String>> selectStrList(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<List<String>> results = new ArrayList<List<String>>();
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            // The first list added to results is a header of column keys and data rows follow it,
            // so an empty result still yields one element; "select id, name from t" over two rows
            // returns three lists.
            List<String> columnList = new ArrayList<String>();
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 0; i < rsmd.getColumnCount(); i++) {
                columnList.add(lookupColumnName(rsmd, i + 1));
            }
            results.add(columnList);
            while (rs.next()) {
                List<String> rowList = new ArrayList<String>(columnList.size());
                for (int i = 0; i < columnList.size(); i++) {
                    // JDBC columns are 1-based, hence i + 1; every value is read as a string, with
                    // SQL NULL giving null.
                    rowList.add(rs.getString(i + 1));
                }
                results.add(rowList);
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }

        return results;
    }

    /**
     * 获取查询列表,可获取任意数据类型
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return List<List<Object>>
     * @throws SQLException
     */
    public static List<List<Object>> selectList(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<List<Object>> results = new ArrayList<List<Object>>();
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            List<Object> columnList = new ArrayList<Object>();
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 0; i < rsmd.getColumnCount(); i++) {
                columnList.add(lookupColumnName(rsmd, i + 1));
            }
            results.add(columnList);
            while (rs.next()) {
                List<Object> rowList = new ArrayList<Object>(columnList.size());
                for (int i = 0; i < columnList.size(); i++) {
                    // If getObject fails for a column type the driver cannot map, the value falls
                    // back to its string form so the row stays aligned with the header.
                    try {
                        rowList.add(rs.getObject(i + 1));
                    } catch (Exception e) {
                        rowList.add(rs.getString(i + 1));
                    }
                }
                results.add(rowList);
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);

        } finally {
            close(rs, ps);
        }
        return results;
    }

    /**
     * 获取带列表类型的查询列表,可获取任意数据类型
     * @param conn
     * @param formatSql
     * @param params
     * @return List<List<Object>>
     * @throws SQLException
     */
    public static List<List<Object>> selectColumnAndDataList(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<List<Object>> results = new ArrayList<List<Object>>();
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            List<Object> columnList = new ArrayList<Object>();
            // Type names come from getColumnTypeName, so results hold keys at index 0, database
            // type names at index 1 and data rows from index 2 on.
            List<Object> columnTypeList = new ArrayList<Object>();
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 0; i < rsmd.getColumnCount(); i++) {
                columnList.add(lookupColumnName(rsmd, i + 1));
                columnTypeList.add(rsmd.getColumnTypeName(i + 1));
            }
            results.add(columnList);
            results.add(columnTypeList);
            while (rs.next()) {
                List<Object> rowList = new ArrayList<Object>(columnList.size());
                for (int i = 0; i < columnList.size(); i++) {
                    try {
                        rowList.add(rs.getObject(i + 1));
                    } catch (Exception e) {
                        rowList.add(rs.getString(i + 1));
                    }
                }
                results.add(rowList);
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return results;
    }

    /**
     * 查询一条RowBean
     * 
     * @param conn
     * @param formatSql
     * @param classFile
     * @param params
     * @return RowBean
     * @throws SQLException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static RowBean selectOne(Connection conn, String formatSql, Class<? extends Object> classFile, Object... params) throws SQLException, InstantiationException, IllegalAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            // With no rows the result is null; when there are several rows only the first is read.
            if (!rs.next()) {
                return null;
            }
            return getRowBean(classFile, rs);
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        // throwErrSQL always rethrows, so this return only gives the method a value on that path.
        return null;
    }

    /**
     * 查询一条Map
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return Map<String,Object>
     * @throws SQLException
     */
    public static Map<String, Object> selectOne(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            if (rs.next()) {
                return getMap(rs);
            }
            // Unlike the RowBean variant, no row yields an empty map rather than null.
            return new HashMap<String, Object>();
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return new HashMap<String, Object>();
    }

    /**
     * 查询一条Map<String,String>
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return Map<String,String>
     * @throws SQLException
     */

    public static Map<String, String> selectOneStrMap(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            // When no row matches, control falls through to the empty map returned after finally.
            if (rs.next()) {
                return getStrMap(rs);
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return new HashMap<String, String>();
    }

    /**
     * 查询某一列List
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return List<String>
     * @throws SQLException
     */

    public static List<String> selectOneColumn(Connection conn, String formatSql, Object... params) throws SQLException {
        List<String> list = new ArrayList<String>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        formatSql = formatSql(formatSql, params);
        try {
            ps = conn.prepareStatement(formatSql);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Only the first column of each row is read; any further columns are ignored.
                list.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return list;
    }

    /**
     * 获取一个统计数字
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return int
     * @throws SQLException
     */

    public static int getCountSql(Connection conn, String formatSql, Object... params) throws SQLException {
        String count = null;
        try {
            // An error inside getCountStr has already gone through throwErrSQL there; catching it
            // here attaches a second note carrying the unexpanded template and logs again when
            // logging is on.
            count = getCountStr(conn, formatSql, params);
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        }
        // The count arrives as the string form of count(1), e.g. "42" becomes 42.
        return Integer.parseInt(count);
    }

    /**
     * 获取一个统计数字
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return long
     * @throws SQLException
     */

    public static long getLongCountSql(Connection conn, String formatSql, Object... params) throws SQLException {
        String count = null;
        try {
            count = getCountStr(conn, formatSql, params);
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        }
        return Long.parseLong(count);
    }

    /**
     * 查询语句是否有查询结果
     * 
     * @param conn
     * @param formatSql
     * @param params
     * @return boolean
     * @throws SQLException
     */
    public static boolean existData(Connection conn, String formatSql, Object... params) throws SQLException {
        String count = null;
        try {
            count = getCountStr(conn, formatSql, params);
        } catch (SQLException e) {
            throwErrSQL(e, formatSql);
        }
        // Compared as text with "0"; any other count string, e.g. "3", means the query has rows.
        if (count.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * Wraps the formatted query as a derived table, e.g. "select id from t" becomes "select
     * count(1) from (\nselect id from t\n) t1_", so the outer aggregate returns a single row
     * holding the row count; t1_ aliases the derived table.
     */
    private static String getCountStr(Connection conn, String formatSql, Object... params) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        formatSql = formatSql(formatSql, params);
        StringBuffer sb = new StringBuffer();
        sb.append("select count(1) from (\n");
        sb.append(formatSql);
        sb.append("\n) t1_");
        try {
            ps = conn.prepareStatement(sb.toString());
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getString(1);
            }
        } catch (SQLException e) {
            // The SQL attached to the error is the inner formatted query, not the wrapped count
            // statement.
            throwErrSQL(e, formatSql);
        } finally {
            close(rs, ps);
        }
        return null;
    }

    /**
     * 打印结果列表
     * 
     * @param rsList
     */
    @Deprecated
    public static void printResultList(List<Map<String, Object>> rsList) {

        // Prints every key and value of each row to standard output as "key-------------value";
        // key order follows HashMap iteration, not column order.
        for (int i = 0; i < rsList.size(); i++) {
            Map<String, Object> map = rsList.get(i);
            Iterator<String> keyIt = map.keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                System.out.println(String.format("%s-------------%s", key, map.get(key)));
            }

        }
    }

    /**
     * Fills one RowBean from the current row by reading each column by its key with getString and
     * passing it to setValue; lookup by name means duplicate labels in a join all read the first
     * matching column.
     */
    private static RowBean getRowBean(Class<? extends Object> classFile, ResultSet rs) throws InstantiationException, IllegalAccessException, SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        // Class.newInstance needs an accessible no-arg constructor, and the cast throws
        // ClassCastException when classFile is not a RowBean.
        RowBean baseBean = (RowBean) classFile.newInstance();
        for (int i = 0; i < rsmd.getColumnCount(); i++) {
            String columnName = lookupColumnName(rsmd, i + 1);
            baseBean.setValue(columnName, rs.getString(columnName));
        }
        return baseBean;
    }

    /**
     * 获取map
     * 
     * @param rs
     * @return Map<String,Object>
     * @throws SQLException
     */
    private static Map<String, Object> getMap(ResultSet rs) throws SQLException {
        // A HashMap keeps no column order, and duplicate labels such as two id columns from a join
        // overwrite each other, the last column winning.
        Map<String, Object> map = new HashMap<String, Object>();
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 0; i < rsmd.getColumnCount(); i++) {
            try {
                map.put(lookupColumnName(rsmd, i + 1), rs.getObject(i + 1));
            } catch (Exception e) {
                // Fallback to the string form when the driver cannot produce an object for this
                // column type.
                map.put(lookupColumnName(rsmd, i + 1), rs.getString(i + 1));
            }
        }
        return map;
    }

    /**
     * 获取字符串map
     * 
     * @param rs
     * @return Map<String,String>
     * @throws SQLException
     */
    private static Map<String, String> getStrMap(ResultSet rs) throws SQLException {
        Map<String, String> map = new HashMap<String, String>();
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 0; i < rsmd.getColumnCount(); i++) {
            map.put(lookupColumnName(rsmd, i + 1), rs.getString(i + 1));
        }
        return map;
    }

    /**
     * 获取列名
     * 
     * @param resultSetMetaData
     * @param columnIndex
     * @return String
     * @throws SQLException
     */
    private static String lookupColumnName(ResultSetMetaData resultSetMetaData, int columnIndex) throws SQLException {
        // getColumnLabel returns the AS alias when one is given, e.g. "select name as n" yields
        // key "n"; a null or empty label falls back to getColumnName.
        String name = resultSetMetaData.getColumnLabel(columnIndex);
        if (name == null || name.length() < 1) {
            name = resultSetMetaData.getColumnName(columnIndex);
        }
        return name;
    }
}
