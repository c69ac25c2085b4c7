package com.renvalor.hrinterfaces.HRW;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Una causale utilizzabile dall'utente + extra informazioni della versione hrw, base
 */
public interface IHREmployeeReasonHRW extends IHREmployeeReason
{
	// Descrizione
	/** Nessuna descrizione */
	int DESCRIPTION_BEHAVIOUR_NONE			= 0;
	/** Occorre digitare la descrizione, senza conoscerla a priori */
	int DESCRIPTION_BEHAVIOUR_FREE			= 1;
	/** Occorre scegliere una descrizione elencata */
	int DESCRIPTION_BEHAVIOUR_LIST			= 2;
	/**
	 * Occorre digitare un codice fiscale
	 */
	int DESCRIPTION_BEHAVIOUR_FISCAL_CODE	= 3;
    /**
     * NONE is 0, so an int left at its default reads as no description.
     */
    @IntDef({DESCRIPTION_BEHAVIOUR_NONE, DESCRIPTION_BEHAVIOUR_FREE, DESCRIPTION_BEHAVIOUR_LIST, DESCRIPTION_BEHAVIOUR_FISCAL_CODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface DescriptionBehaviour {}

	/** Disabilita il cambio turno */
	int CHANGESHIFT_BEHAVIOUR_UNSPECIFIED	= 0;
	/** Turno scelto da un elenco */
	int CHANGESHIFT_BEHAVIOUR_LISTED		= 1;
	/**
	 * Cambio turno tramite timbrature
	 */
	int CHANGESHIFT_BEHAVIOUR_STAMPS		= 2;
    @IntDef({CHANGESHIFT_BEHAVIOUR_UNSPECIFIED, CHANGESHIFT_BEHAVIOUR_LISTED, CHANGESHIFT_BEHAVIOUR_STAMPS})
    @Retention(RetentionPolicy.SOURCE)
    @interface ChangeShiftBehaviour {}

    IHRDateRange getDeadlineRange();
    /**
     * Returns a boxed Integer, so the result may be null. Unboxing it directly into an int would
     * throw NullPointerException.
     */
    Integer getDaysLeft(IHRDate startTargetDate, IHRDate endTargetDate, errorInfo Error);
    /**
     * Takes a plain int with no IntDef, so lint accepts any value here.
     */
    boolean hasActionBehaviour(int  AactionBehaviour);
}
