package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestStatusInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A request that is also a workflow timeline item, plus the HRW justification behaviour codes.
 */
public interface IHRRequestHRW extends IHRRequest, IHRWorkflowTimelineItem
{
	/**
	 * La causale si riferisce ad una timbratura mancante
	 */
	int BEHAVIOUR_MISSINGSTAMP = 11;
	/**
	 * Richiesta espressa come quantità
	 */
	int BEHAVIOUR_QUANTITY = 10;

	/**
	 * Cambio turno tramite codice
	 */
	int BEHAVIOUR_CHANGESHIFT_CODE = 12;
	/**
	 * Come la (12), salvo il chiedere di digitare la nuova descrizione
	 */
	int BEHAVIOUR_CHANGESHIFT_FREE = 13;
	/**
	 * La causale, se è dichiarata di 1 giorno ne accetta il concetto di mezza giornata:mattina
	 */
	int BEHAVIOUR_HALF_DAY_MORNING = 2;
	/**
	 * Giornata intera
	 */
	int BEHAVIOUR_WHOLE_DAY = 1;
	/**
	 * Giornata intera, con richiesta della durata
	 */
	int BEHAVIOUR_DURATION_WHOLE_DAY = 7;
	/**
	 * Permessi orari "semplici", qualora mi si chieda la durata
	 */
	int BEHAVIOUR_DURATION_DAILY_INTERVAL = 8;
	/**
	 * Permessi orari "lunghi", qualora mi si chieda la durata
	 */
	int BEHAVIOUR_DURATION_RECURRING_INTERVAL = 9;
	/** Intervallo orario nella giornata */
	int BEHAVIOUR_DAILY_INTERVAL = 4;
	/**
	 * La causale, se è dichiarata di 1 giorno ne accetta il concetto di mezza giornata:pomeriggio
	 */
	int BEHAVIOUR_HALF_DAY_AFTERNOON = 3;
	/**
	 * Intervallo orario ripetuto su più giorni
	 */
	int BEHAVIOUR_RECURRING_INTERVAL = 5;
	/**
	 * Intervallo lungo su più giorni
	 */
	int BEHAVIOUR_LONG_INTERVAL = 6;
	/** Non specificato */
	int BEHAVIOUR_UNSPECIFIED = 0;

	/**
	 * @param Ctx
	 * @return Stringa su orario/data/dettagli/... della richiesta, utlizzata nella dashboard
	 */
	String getDashboardDescription(Context Ctx);

	/** @return Livello di approvazione in corso */
	int getWorkflowLevel();
	/**
	 * Lists all fourteen codes, 0 to 13, which are declared above out of numeric order. A new code
	 * must be added here as well, or lint flags it where getJustificationBehaviour is used. SOURCE
	 * retention means there is no run-time check.
	 */
	@IntDef({BEHAVIOUR_UNSPECIFIED, BEHAVIOUR_WHOLE_DAY, BEHAVIOUR_HALF_DAY_MORNING, BEHAVIOUR_HALF_DAY_AFTERNOON, BEHAVIOUR_DAILY_INTERVAL, BEHAVIOUR_RECURRING_INTERVAL, BEHAVIOUR_LONG_INTERVAL, BEHAVIOUR_DURATION_WHOLE_DAY, BEHAVIOUR_DURATION_DAILY_INTERVAL, BEHAVIOUR_DURATION_RECURRING_INTERVAL, BEHAVIOUR_QUANTITY, BEHAVIOUR_MISSINGSTAMP, BEHAVIOUR_CHANGESHIFT_CODE, BEHAVIOUR_CHANGESHIFT_FREE})
	@Retention(RetentionPolicy.SOURCE)
	@interface JustificationBehaviour {}
	/**
	 * @return il tipo di giustificativo della richiesta. In generale, giornata/mezza giornata/ore/...
	 */
	@JustificationBehaviour
	int getJustificationBehaviour();
	boolean getWorkflowProcessed();
	boolean isInProgress();
	IHRRequestStatusInfo getStatusInfo();
}
