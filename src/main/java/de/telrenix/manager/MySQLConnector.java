package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One JDBC connection to the stats database; failures are logged, never thrown, so the plugin
 * keeps running without MySQL.
 */
public class MySQLConnector {

    private final TelreNix plugin;
    /**
     * Stays null when the constructor fails; isConnected is then false and every query quietly
     * does nothing.
     */
    private Connection connection;

    public MySQLConnector(TelreNix plugin, String host, String port, String database, String user, String password) {
        this.plugin = plugin;
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
            plugin.getLogger().info("MySQL verbunden.");
        } catch (SQLException e) {
            plugin.getLogger().severe("MySQL-Verbindung fehlgeschlagen: " + e.getMessage());
        }
    }

    public boolean isConnected() {
        try {
            // An exception from isClosed counts as not connected rather than being passed on.
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /** Runs the statement with the values bound as parameters, in their order. */
    public void executeUpdate(String sql, Object... params) {
        // Without a connection the update is dropped silently; callers cannot tell it from
        // success.
        if (!isConnected()) return;
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("MySQL-Fehler: " + e.getMessage());
        }
    }

    /** The column of the first row, or null when there is no row or the query fails. */
    public Integer executeQuerySingleInt(String sql, String column, Object... params) {
        if (!isConnected()) return null;
        // Resources close in reverse order, the result before the statement.
        try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery()) {
            // An SQL NULL in the column gives 0 here, not null, because getInt maps NULL to 0.
            return result.next() ? result.getInt(column) : null;
        } catch (SQLException e) {
            plugin.getLogger().warning("MySQL-Fehler: " + e.getMessage());
            return null;
        }
    }

    /**
     * The caller owns the returned statement and must close it; both callers do so with
     * try-with-resources.
     */
    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameter indexes start at 1, so params[0] binds the first question mark.
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public void close() {
        try {
            // Afterwards isConnected is false, since a closed connection reports isClosed.
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("MySQL-Verbindung konnte nicht geschlossen werden: " + e.getMessage());
        }
    }
}
