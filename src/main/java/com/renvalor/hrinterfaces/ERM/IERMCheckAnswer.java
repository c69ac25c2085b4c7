package com.renvalor.hrinterfaces.ERM;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Esito del check di una risposta della checklist
 */
public interface IERMCheckAnswer
{
	/** Esito non conosciuto */
	int STATUS_NONE = 0;
	/** Esito negativo (score max) */
	int STATUS_ALERT = 1;
	/** Esito a livello di preallarme (score parziale) */
	int STATUS_WARNING = 2;
	/** Esito positivo */
	int STATUS_OK = 3;
	/** Esito della risposta concepito come "rifiutato" */
	int STATUS_REJECTED = -1;

	/**
	 * Alert threshold is kept above the warning one (21 against 13); any change to either should
	 * keep that order.
	 */
	int MIN_SCORE_ALERT = 21;
	int MIN_SCORE_WARNING = 13;
	/**
	 * STATUS_REJECTED is -1, outside the 0 to 3 run of the other statuses. With SOURCE retention
	 * the IntDef only guides lint, and nothing is checked at run time.
	 */
	@IntDef({STATUS_NONE, STATUS_ALERT, STATUS_WARNING, STATUS_OK, STATUS_REJECTED})
	@Retention(RetentionPolicy.SOURCE)
	@interface CheckAnswersScore {}

	@CheckAnswersScore int getStatus();
	boolean isServerPersistent();

	/**
	 * Dati sull'utente che deve fare il check
	 */
	IHRPersonInfo getPersonInfo();

	/**
	 * Data di riferimento della risposta (solitamente, oggi)
	 */
	IHRDate getRefDate();

	/**
	 * Quando è stata data questa risposta ?
	 */
	IHRDateTime  getSendDateTime();

	/**
	 * Each QR item is a tag from the list below, then QR_VALUE_SEPARATOR, then a value, e.g.
	 * SCORE=21. Items are joined by QR_ITEM_SEPARATOR.
	 */
	String QR_ITEM_SEPARATOR	= ";";
	String QR_VALUE_SEPARATOR	= "=";

	String QR_TAG_EMPLOYEE_ID			= "IDEMPLOY";
	String QR_TAG_EMPLOYEE_COMPANY_ID	= "IDCOMPANY";
	String QR_TAG_EMPLOYEE_COMPANY_DESC	= "COMPANY";
	String QR_TAG_SUBJECT_ID			= "IDSUBJECT";
	String QR_TAG_SUBJECT_COMPANY_ID	= "IDSUBCOMP";
	String QR_TAG_NAME					= "NAME";
	String QR_TAG_SURNAME				= "SURNAME";
	String QR_TAG_REF_DATE				= "DATE";
	String QR_TAG_SCORE					= "SCORE";

	String QR_TAG_CODE_BUILD_TIMESTAMP	= "TIMESTAMP";

	/**
	 * @return Testo possiblimente in formato QR-code della stessa checklist
	 */
	String getQrText(errorInfo Error);

	/**
	 * @return true se la checklist ottenuta dalla stessa sorgente può sostituire questa
	 */
	boolean canChange();

	/**
	 * @return Colore corrispondente allo status
	 */
	int getStatusColor(Context Ctx);
}
