package com.sytalor.coopay.ui;

public enum TransactionsNewActivity$QueryTypeForTransaction {
		Basic, TopUp, Bonus;

		/**
		 * The ordinal is what each query sends, so reordering the constants changes it: Basic 0,
		 * TopUp 1, Bonus 2.
		 */
		public byte toByte() {
			return (byte) this.ordinal();
		}

		public int toInt() {
			return this.ordinal();
		}
	}
