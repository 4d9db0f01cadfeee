package com.telmezo.data.util;

public class Pair<A, B> {
	private final A _first;
	private final B _second;

	public Pair(A first, B second) {
		_first = first;
		_second = second;
	}

	public A getFirst() {
		return _first;
	}

	public B getSecond() {
		return _second;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}

		return ObjectUtil.safeEquals(_first, ((Pair<?, ?>) o)._first) && ObjectUtil.safeEquals(_second, ((Pair<?, ?>) o)._second);
	}

	@Override
	public int hashCode() {
		return (_first != null ? _first.hashCode() : 0) * 31 + (_second != null ? _second.hashCode() : 0);
	}
}
