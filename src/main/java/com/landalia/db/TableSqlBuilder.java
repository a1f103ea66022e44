/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a table name and a map of column name to type
 * text, with columns in the map's iteration order.
 */
package com.landalia.db;

import java.util.Iterator;
import java.util.Map;

public final class TableSqlBuilder
{
  public static String createTableSql(String tableName, Map columns)
  {
    StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (");
    Iterator iterator = columns.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      sql.append(" ");
      sql.append(entry.getKey());
      sql.append(" ");
      sql.append(entry.getValue());
      sql.append(",");
    }
    // Drops the trailing comma, so {id=INTEGER} gives "CREATE TABLE IF NOT EXISTS t ( id
    // INTEGER);".
    sql.deleteCharAt(sql.lastIndexOf(","));
    sql.append(");");
    return sql.toString();
  }
}
