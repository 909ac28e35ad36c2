package com.org.wohome.activity.home.Database;

/**
 * Base of the local group table's schema (MyGroupContactColumn).
 */
public abstract class MyGroupDatabaseColumn extends DatabaseColumn {
}
