package com.talnora.android.followme;

public class QueryBuilder {
	public QueryBuilder(String s) {
	}

	public String getQuery() {
		throw new UnsupportedOperationException("gap");
	}

	public void addFrom(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void addJoin(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void addOrder(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void append(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void appendAnd(String s) {
		throw new UnsupportedOperationException("gap");
	}
}
