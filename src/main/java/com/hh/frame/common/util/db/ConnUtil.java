package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConnUtil {
    final static String ORA_DRIVER = "oracle.jdbc.driver.OracleDriver";
    final static String HHDB_DRIVER = "org.hhdbsql.Driver";
    final static String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
    final static String PG_DRIVER = "org.postgresql.Driver";
    final static String SQLSERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    /**
     * 拼接oracle的jdbc url
     * @param ip ip地址
     * @param port 端口号
     * @param instance 实例
     * @return String
     */
    public static String toOraUrl(String ip, int port, String instance) {
        return String.format("jdbc:oracle:thin:@%s:%d:%s", ip, port, instance);
    }

    /**
     *  获取oracle的jdbc连接
     * @param ip ip地址
     * @param port 端口号
     * @param instance instance
     * @param user 用户
     * @param password password
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getOraConn(String ip, int port, String instance,
            String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = toOraUrl(ip, port, instance);
        return getConn(ORA_DRIVER, url, user, password, null);
    }

    /**
     *  获取oracle的jdbc连接
     * @param url url
     * @param user user
     * @param password password
     * @param props props
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getOraConn(String url, String user,
            String password, Properties props)
            throws ClassNotFoundException, SQLException {
        return getConn(ORA_DRIVER, url, user, password, props);
    }

    /**
     *  拼接mysql的jdbc url
     * @param ip ip
     * @param port port
     * @param schema schema
     * @param param param
     * @return String
     */
    public static String toMysqlUrl(String ip, int port, String schema,
            String param) {
        if (param == null)
            return String.format("jdbc:mysql://%s:%d/%s", ip, port, schema);
        else
            return String.format("jdbc:mysql://%s:%d/%s?%s", ip, port, schema,
                    param);
    }

    /**
     * 获取mysql的jdbc连接
     * @param ip ip
     * @param port port
     * @param schema schema
     * @param user user
     * @param password password
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getMysqlConn(String ip, int port, String schema,
            String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = toMysqlUrl(ip, port, schema, null);
        return getConn(MYSQL_DRIVER, url, user, password, null);
    }

    /**
     * 获取mysql的jdbc连接
     * @param url url
     * @param user user
     * @param password password
     * @param properties properties
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getMysqlConn(String url, String user,
            String password, Properties properties)
            throws ClassNotFoundException, SQLException {
        return getConn(MYSQL_DRIVER, url, user, password, properties);
    }

    /**
     * 获取sqlserver的jdbc连接
     * @param ip ip
     * @param port port
     * @param dbName dbName
     * @param user user
     * @param password password
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getSqlserverConn(String ip, int port,
            String dbName, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = toSqlserverUrl(ip, port, dbName);
        return getConn(SQLSERVER_DRIVER, url, user, password, null);
    }

    /**
     * 拼接sqlserver的jdbc url
     * @param ip ip
     * @param port port
     * @param dbName dbName
     * @return String
     */
    public static String toSqlserverUrl(String ip, int port, String dbName) {
        return String.format("jdbc:sqlserver://%s:%d;DatabaseName=%s", ip, port,
                dbName);
    }

    /**
     * 拼接HHdb的jdbc url
     * @param ip ip
     * @param port port
     * @param dbName dbName
     * @param param param
     * @return String
     */
    public static String toHHdbUrl(String ip, int port, String dbName,
            String param) {
        if (param == null)
            return String.format("jdbc:hhdbsql://%s:%d/%s", ip, port, dbName);
        else
            return String.format("jdbc:hhdbsql://%s:%d/%s?%s", ip, port,
                    dbName, param);
    }

    /**
     * 获取HHdb的jdbc连接
     * @param ip ip
     * @param port port
     * @param instance instance
     * @param user user
     * @param password password
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getHHdbConn(String ip, int port, String instance,
            String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = toHHdbUrl(ip, port, instance, null);
        return getConn(HHDB_DRIVER, url, user, password, null);
    }

    /**
     * 获取HHdb的jdbc连接
     * @param url url
     * @param user user
     * @param password password
     * @param props props
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException SQLException
     */
    public static Connection getHHdbConn(String url, String user,
            String password, Properties props)
            throws ClassNotFoundException, SQLException {
        return getConn(HHDB_DRIVER, url, user, password, props);
    }

    /**
     * 拼接PostgreSQL的jdbc url
     * @param ip ip
     * @param port port
     * @param dbName dbName
     * @param param param
     * @return String 
     */
    public static String toPgUrl(String ip, int port, String dbName,
            String param) {
        if (param == null)
            return String.format("jdbc:postgresql://%s:%d/%s", ip, port, dbName);
        else
            return String.format("jdbc:postgresql://%s:%d/%s?%s", ip, port,
                    dbName, param);
    }

    /**
     * 获取PostgreSQL的jdbc连接
     * @param ip ip
     * @param port port
     * @param pgdb pgdb
     * @param user user
     * @param password password
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException  SQLException
     */
    public static Connection getPgConn(String ip, int port, String pgdb,
            String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = toPgUrl(ip, port, pgdb, null);
        return getConn(PG_DRIVER, url, user, password, null);
    }

    /**
     * 获取PostgreSQL的jdbc连接
     * @param url url
     * @param user user
     * @param password password
     * @param props props
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException  SQLException
     */
    public static Connection getPgConn(String url, String user,
            String password, Properties props)
            throws ClassNotFoundException, SQLException {
        return getConn(PG_DRIVER, url, user, password, props);
    }

    /**
     * 获取相应数据类型的jdbc连接
     * @param driverClass driverClass
     * @param url url
     * @param user user
     * @param password password
     * @param props props
     * @return Connection
     * @throws ClassNotFoundException ClassNotFoundException
     * @throws SQLException  SQLException
     */
    public static Connection getConn(String driverClass, String url,
            String user, String password, Properties props)
            throws SQLException, ClassNotFoundException {
        Class.forName(driverClass);
        Connection conn = null;
        if (props != null) {
            props.setProperty("user", user);
            props.setProperty("password", password);
            conn = DriverManager.getConnection(url, props);
        } else {
            conn = DriverManager.getConnection(url, user, password);
        }
        return conn;
    }

    /**
     * 查看连接是否有效
     * @param conn Connection
     * @return boolean
     * @throws SQLException SQLException
     */
    public static boolean isConnected(Connection conn) throws SQLException {
        return conn.isValid(1);
    }
}
