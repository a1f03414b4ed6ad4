/*
 * Tests SqlQueryUtil's query helpers against query_t, holding (1, 'a') and (2, 'b'), which is
 * created once before all tests. Results are read as object maps, string maps, lists with header
 * rows, single columns, RowBean subclasses and counts.
 */
package com.hh.frame.common.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SqlQueryUtilTest {
    private static Connection conn;

    /**
     * The bean declares only id and name, and getName looks the value up by column name. The test
     * expects columns not declared here to be dropped.
     */
    public static class UserBean extends RowBean {
        public UserBean() {
            addColumn(new String[] { "id", "name" });
        }

        public String getName() {
            return getValue("name");
        }
    }

    @BeforeClass
    public static void open() throws Exception {
        conn = ConnUtil.getPgConn("localhost", 5432, "hhtest", "hhtest", "hhtest");
        SqlExeUtil.executeUpdate(conn, "drop table if exists query_t");
        SqlExeUtil.executeUpdate(conn, "create table query_t(id int, name varchar(20))");
        SqlExeUtil.executeUpdate(conn, "insert into query_t values(1, 'a'), (2, 'b')");
    }

    @AfterClass
    public static void close() throws SQLException {
        conn.close();
    }

    @Test
    public void mapsAndLists() throws SQLException {
        List<Map<String, Object>> rows = SqlQueryUtil.select(conn, "select * from query_t where id > %d order by id", 0);
        assertEquals(2, rows.size());
        // In object maps the int column stays the Integer 2, while selectStrMapList below gives
        // the string "2".
        assertEquals(2, rows.get(1).get("id"));
        assertEquals("a", SqlQueryUtil.selectOne(conn, "select * from query_t where id = 1").get("name"));
        // A query with no row gives an empty map rather than null, unlike the bean form below,
        // which gives null.
        assertTrue(SqlQueryUtil.selectOne(conn, "select * from query_t where id = 9").isEmpty());

        assertEquals("2", SqlQueryUtil.selectStrMapList(conn, "select * from query_t order by id").get(1).get("id"));
        assertEquals("1", SqlQueryUtil.selectOneStrMap(conn, "select * from query_t where name = '%s'", "a").get("id"));

        // Row 0 holds the column names, and the data rows follow with their values as strings.
        assertEquals(Arrays.asList(Arrays.asList("id", "name"), Arrays.asList("1", "a"), Arrays.asList("2", "b")),
                SqlQueryUtil.selectStrList(conn, "select * from query_t order by id"));
        // Index 2 is the second data row because row 0 is the header.
        assertEquals(Arrays.<Object>asList(2, "b"), SqlQueryUtil.selectList(conn, "select * from query_t order by id").get(2));
        List<List<Object>> typed = SqlQueryUtil.selectColumnAndDataList(conn, "select * from query_t order by id");
        assertEquals(Arrays.<Object>asList("id", "name"), typed.get(0));
        // Row 1 holds PostgreSQL type names, so data starts at index 2.
        assertEquals(Arrays.<Object>asList("int4", "varchar"), typed.get(1));
        assertEquals(Arrays.<Object>asList(1, "a"), typed.get(2));
        assertEquals(Arrays.asList("a", "b"), SqlQueryUtil.selectOneColumn(conn, "select name from query_t order by id"));
    }

    @Test
    public void rowBeans() throws Exception {
        // The extra column 'x' is not declared in UserBean, so each bean is expected to hold two
        // columns.
        List<RowBean> beans = SqlQueryUtil.select(conn, "select id, name, 'x' as extra from query_t order by id", UserBean.class);
        assertEquals(2, beans.size());
        assertEquals("b", ((UserBean) beans.get(1)).getName());
        assertEquals(2, beans.get(0).getColumns().size());
        // The format argument 1 comes after the bean class and fills %d.
        UserBean one = (UserBean) SqlQueryUtil.selectOne(conn, "select * from query_t where id = %d", UserBean.class, 1);
        assertEquals("a", one.getName());
        assertNull(SqlQueryUtil.selectOne(conn, "select * from query_t where id = 9", UserBean.class));
    }

    @Test
    public void counts() throws SQLException {
        // The row count of the whole query is 2.
        assertEquals(2, SqlQueryUtil.getCountSql(conn, "select * from query_t"));
        assertEquals(1L, SqlQueryUtil.getLongCountSql(conn, "select * from query_t where id = %d", 2));
        assertTrue(SqlQueryUtil.existData(conn, "select * from query_t where name = 'b'"));
        assertFalse(SqlQueryUtil.existData(conn, "select * from query_t where name = 'z'"));
    }
}
