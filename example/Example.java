/*
 * Creates the example_user table in the local PostgreSQL database, inserts two rows given as
 * column-name maps, reads them back ordered by id and prints one line per row through a #foreach
 * template.
 */
import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;

/**
 * 示例: 在scripts/testdb.sh启动的PostgreSQL中建表, 插入两行, 查询后用模板打印
 */
public class Example {
    public static void main(String[] args) throws Exception {
        try (Connection conn = ConnUtil.getPgConn("localhost", 5432, "hhtest", "hhtest", "hhtest")) {
            // Dropping first lets the program run more than once, since create table fails if the
            // table from an earlier run still exists.
            SqlExeUtil.executeUpdate(conn, "drop table if exists example_user");
            SqlExeUtil.executeUpdate(conn, "create table example_user(id int, name varchar(20))");
            for (Object[] user : new Object[][] { { 1, "张三" }, { 2, "李四" } }) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", user[0]);
                row.put("name", user[1]);
                SqlExeUtil.insertOne(conn, "example_user", row);
            }
            // The template names this list $rows, so the key must match.
            Map<String, Object> vars = Collections.<String, Object>singletonMap("rows",
                    SqlQueryUtil.select(conn, "select id, name from example_user order by id"));
            // Each row prints as id, a space and name, e.g. "1 张三" then "2 李四".
            System.out.print(TemplateUtil.strVm2str(vars, "#foreach($r in $rows)$r.id $r.name\n#end"));
        }
    }
}
