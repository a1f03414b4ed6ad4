/*
 * Shared base for the JDBC helpers: expands SQL templates with String.format, closes a result set
 * and its statement, and decorates and rethrows SQL errors. The static log flag, changed by
 * setLog, decides process-wide whether throwErrSQL prints stack traces.
 */
package com.hh.frame.common.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class SqlUtil {
    /**
     * 是否打印日志,记录堆栈
     */
    private static boolean log = true;
    
    public static void setLog(boolean log) {
        SqlUtil.log = log;
    }

    /**
     * 关闭连接
     * 
     * @param rs
     * @param stmt
     * @throws SQLException
     */
    protected static void close(ResultSet rs, Statement stmt) throws SQLException {
        try {
            if (rs != null) {
                rs.close();
            }
        } finally {
            // In finally so the statement is closed even when closing the result set throws.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * 格式化sql,如果参数长度为0,则不格式化,并且认为sql中不包含格式化标记
     * 
     * @param sql
     * @param params
     * @return String
     */
    protected static String formatSql(String sql, Object... params) {
        // 如果参数为0，则sql中不应该有任何格式化标记
        if (params == null || params.length <= 0) {
            return sql;
        }
        // For example "select * from t where id=%d" with 5 gives "select * from t where id=5".
        return String.format(sql, params);
    }

    /**
     * sql错误处理
     * 
     * @param e
     * @param sql
     * @throws SQLException
     */
    protected static void throwErrSQL(SQLException e, String sql) throws SQLException {
        // The SQL text rides along as a suppressed exception, keeping the original exception type
        // and message intact.
        e.addSuppressed(new RuntimeException(String.format("\nSQL ERROR:\n%s", sql)));
        if (log) {
            e.printStackTrace();
        }
        throw e;
    }
}
