/*
 * 替身(stand-in), 不是HHdb的驱动: HHdb的JDBC驱动由其厂商提供, 无处可取.
 * 只做ConnUtil所需: 加载时注册到DriverManager, 接受jdbc:hhdbsql:的url,
 * 换成同样的jdbc:postgresql:url交给PostgreSQL驱动, 由本机PostgreSQL代替HHdb服务器.
 */
package org.hhdbsql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class Driver extends org.postgresql.Driver {
    private static final String PREFIX = "jdbc:hhdbsql:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        return super.connect("jdbc:postgresql:" + url.substring(PREFIX.length()), info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }
}
