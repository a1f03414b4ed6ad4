/*
 * Checks ConnUtil against local database servers. It opens PostgreSQL, MySQL and hhdbsql
 * connections both from host, port and database and from a built URL, and it checks the exact URL
 * each builder returns. It also checks that isConnected reports false while the PostgreSQL server
 * process is frozen. Oracle and SQL Server are only tried against a closed port, where a
 * SQLException counts as a pass.
 */
package com.hh.frame.common.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

/**
 * 连接本机由scripts/testdb.sh启动的PostgreSQL与MariaDB(库、用户、密码均为hhtest)
 */
public class ConnUtilTest {

    @Test
    public void pgConnByHostAndByUrl() throws Exception {
        try (Connection conn = ConnUtil.getPgConn("localhost", 5432, "hhtest", "hhtest", "hhtest")) {
            assertTrue(ConnUtil.isConnected(conn));
        }
        // A null last argument means no query part; the MySQL builder below gives a URL with no
        // "?" in that case.
        String url = ConnUtil.toPgUrl("localhost", 5432, "hhtest", null);
        try (Connection conn = ConnUtil.getPgConn(url, "hhtest", "hhtest", new Properties())) {
            assertTrue(ConnUtil.isConnected(conn));
        }
    }

    /**
     * The timeout turns a hanging isConnected on a frozen server into a failure after 30 seconds
     * instead of a stuck build.
     */
    @Test(timeout = 30000)
    public void stoppedServerIsSeenDeadWithinSeconds() throws Exception {
        try (Connection conn = ConnUtil.getPgConn("localhost", 5432, "hhtest", "hhtest", "hhtest")) {
            // pg_backend_pid returns the operating-system id of the server process serving this
            // connection.
            String pid = SqlQueryUtil.selectOneColumn(conn, "select pg_backend_pid()").get(0);
            // SIGSTOP freezes that process, so the socket stays open but nothing answers. This
            // needs the kill command and the server on this machine.
            new ProcessBuilder("kill", "-STOP", pid).start().waitFor();
            try {
                assertFalse(ConnUtil.isConnected(conn));
            } finally {
                // Resuming in finally keeps the backend from staying frozen when the assertion
                // fails.
                new ProcessBuilder("kill", "-CONT", pid).start().waitFor();
            }
        }
    }

    @Test
    public void mysqlConnByHostAndByUrl() throws Exception {
        try (Connection conn = ConnUtil.getMysqlConn("localhost", 3306, "hhtest", "hhtest", "hhtest")) {
            assertTrue(ConnUtil.isConnected(conn));
        }
        assertEquals("jdbc:mysql://localhost:3306/hhtest", ConnUtil.toMysqlUrl("localhost", 3306, "hhtest", null));
        String url = ConnUtil.toMysqlUrl("localhost", 3306, "hhtest", "useSSL=false");
        assertEquals("jdbc:mysql://localhost:3306/hhtest?useSSL=false", url);
        try (Connection conn = ConnUtil.getMysqlConn(url, "hhtest", "hhtest", new Properties())) {
            // database() returns the current database, proving the database part of the URL took
            // effect.
            assertEquals("hhtest", SqlQueryUtil.selectOneColumn(conn, "select database()").get(0));
        }
    }

    @Test
    public void oraAndSqlserverReachTheirDrivers() throws Exception {
        int port;
        // Binding port 0 makes the system pick a free port; closing the socket right away leaves
        // nothing listening there, so connections are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals("jdbc:oracle:thin:@localhost:" + port + ":XE", ConnUtil.toOraUrl("localhost", port, "XE"));
        assertEquals("jdbc:sqlserver://localhost:" + port + ";DatabaseName=hhtest",
                ConnUtil.toSqlserverUrl("localhost", port, "hhtest"));
        try {
            ConnUtil.getOraConn("localhost", port, "XE", "hhtest", "hhtest");
            // fail() throws AssertionError, which the SQLException catch below does not take, so
            // reaching it fails the test.
            fail();
        } catch (SQLException e) {
            // 真驱动已加载,拨号被拒
        }
        try {
            ConnUtil.getSqlserverConn("localhost", port, "hhtest", "hhtest", "hhtest");
            fail();
        } catch (SQLException e) {
            // 真驱动已加载,拨号被拒
        }
    }

    @Test
    public void hhdbConnByHostAndByUrl() throws Exception {
        try (Connection conn = ConnUtil.getHHdbConn("localhost", 5432, "hhtest", "hhtest", "hhtest")) {
            assertEquals("hhtest", SqlQueryUtil.selectOneColumn(conn, "select current_database()").get(0));
        }
        String url = ConnUtil.toHHdbUrl("localhost", 5432, "hhtest", "ApplicationName=hhapp");
        assertEquals("jdbc:hhdbsql://localhost:5432/hhtest?ApplicationName=hhapp", url);
        try (Connection conn = ConnUtil.getHHdbConn(url, "hhtest", "hhtest", new Properties())) {
            // show application_name confirms the server received the parameter added to the URL.
            assertEquals("hhapp", SqlQueryUtil.selectOneColumn(conn, "show application_name").get(0));
        }
    }
}
