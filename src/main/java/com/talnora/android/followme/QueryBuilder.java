package com.talnora.android.followme;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds "SELECT ... FROM ... JOIN ... WHERE a AND b AND (c OR d) ORDER BY ...": appendAnd adds a
 * condition every row must meet, append one of the alternatives of which a row must meet one.
 */
public class QueryBuilder {
	private final String select;

	private final List<String> from = new ArrayList<String>();

	private final List<String> joins = new ArrayList<String>();

	private final List<String> conditions = new ArrayList<String>();

	private final List<String> alternatives = new ArrayList<String>();

	private final List<String> order = new ArrayList<String>();

	public QueryBuilder(String s) {
		select = s;
	}

	public String getQuery() {
		StringBuilder query = new StringBuilder(select);
		// FROM is always written, so at least one addFrom is needed for valid SQL.
		query.append(" FROM ").append(TextUtils.join(", ", from));
		for (String join : joins) {
			// Each join is a full JOIN clause, written in the order added.
			query.append(" ").append(join);
		}
		List<String> where = new ArrayList<String>(conditions);
		if (!alternatives.isEmpty()) {
			where.add("(" + TextUtils.join(" OR ", alternatives) + ")");
		}
		// With no conditions and no alternatives, the WHERE clause is left out and every row
		// matches.
		if (!where.isEmpty()) {
			query.append(" WHERE ").append(TextUtils.join(" AND ", where));
		}
		if (!order.isEmpty()) {
			query.append(" ORDER BY ").append(TextUtils.join(", ", order));
		}
		return query.toString();
	}

	public void addFrom(String s) {
		from.add(s);
	}

	public void addJoin(String s) {
		joins.add(s);
	}

	public void addOrder(String s) {
		order.add(s);
	}

	public void append(String s) {
		alternatives.add(s);
	}

	public void appendAnd(String s) {
		conditions.add(s);
	}
}
