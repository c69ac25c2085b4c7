package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;
import com.renvalor.hrinterfaces.IHRIdTag;

/**
 * Fixed values the HR layer shares: the bounds of an open date range, badge token types, HTR
 * expense origins and the like.
 */
public final class HRvalues {

	private HRvalues() {
	}

	/**
	 * The first and last dates the HR server knows; a range without a start or an end is taken
	 * as starting or ending there.
	 */
	public static final class DateTime {

		private DateTime() {
		}

		public static IHRDate getMinDate() {
			return new HRDate(1900, 1, 1);
		}

		public static IHRDate getMaxDate() {
			return new HRDate(2999, 12, 31);
		}

		public static IHRDateRange getMinMaxDateRange() {
			return new HRDateRange(getMinDate(), getMaxDate());
		}

		public static IHRDateTimeRange getMinMaxDateTimeRange() {
			return new HRDateTimeRange(getMinDate().toDateTime(), getMaxDate().toDateTime());
		}

		/**
		 * A missing, zero or earlier start date gives the minimum date.
		 */
		public static IHRDate filterStartDate(IHRDate startDate) {
			IHRDate min = getMinDate();
			return startDate == null || startDate.isZero() || startDate.before(min) ? min : startDate;
		}

		/**
		 * A missing, zero or later end date gives the maximum date.
		 */
		public static IHRDate filterEndDate(IHRDate endDate) {
			IHRDate max = getMaxDate();
			return endDate == null || endDate.isZero() || endDate.after(max) ? max : endDate;
		}
	}

	/**
	 * The token types of the badges the SELESTA terminals read.
	 */
	public static final class SELESTA {

		private SELESTA() {
		}

		public static final IHRIdTag.TokenType PHYSICAL_BADGE_TOKEN_TYPE = IHRIdTag.TokenType.BadgeRenvalor;
		public static final IHRIdTag.TokenType VIRTUAL_BADGE_TOKEN_TYPE = IHRIdTag.TokenType.MobileTag4;
	}

	/**
	 * Codes of the HR master database.
	 */
	public static final class HRMasterDB {

		private HRMasterDB() {
		}

		/**
		 * A code as the master database stores it: trimmed and left-padded with zeros to the given
		 * length. A longer code is left as it is.
		 */
		public static String normalize(String code, int length) {
			StringBuilder sb = new StringBuilder(code.trim());
			while (sb.length() < length)
				sb.insert(0, '0');
			return sb.toString();
		}
	}

	public static final class HRW {

		private HRW() {
		}

		/**
		 * The SQL script (an asset) run after the reasons download to rebuild the reason links.
		 */
		public static final String GET_REASONS_PARSER_SQL_SCRIPT_FILE = "sql/hrw_get_reasons_parser.sql";
	}

	/**
	 * Expense origins that lock fields of an expense: an expense imported from a travel request
	 * ("TRF") keeps its cost center, dates and type.
	 */
	public static final class HTR {

		private HTR() {
		}

		public static final String EXPENSE_ORIGIN_TRAVEL_REQUEST = "TRF";

		public static final String[] EXPENSE_ORIGINS_BANNED_COST_CENTER = { EXPENSE_ORIGIN_TRAVEL_REQUEST };
		public static final String[] EXPENSE_ORIGINS_BANNED_CHECKINOUT = { EXPENSE_ORIGIN_TRAVEL_REQUEST };
		public static final String[] EXPENSE_ORIGINS_BANNED_DATE = { EXPENSE_ORIGIN_TRAVEL_REQUEST };
		public static final String[] EXPENSE_ORIGINS_BANNED_EXPENSE_TYPE = { EXPENSE_ORIGIN_TRAVEL_REQUEST };
	}
}
