package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.hrinterfaces.IHRReason;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Una causale utilizzabile dall'utente
 */
public interface IHREmployeeReason extends IHRReason, IFilterableItem, IIdentitySelectableItem
{
    int getViewOrder();

    String getDescription(Context Ctx);
    WorkflowUsage getWorkflowUsage();

    /**
     * Every string code group in this interface uses "" for unknown and single letters otherwise.
     * Letters repeat with different meanings across groups: "F" is last approval here but final
     * management in the activate and cancel groups. Never compare values taken from different
     * groups.
     */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_UNKNOWN		= "";
    /** Allegato obbligatorio in inserimento */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_INSERT		= "I";
    /** Allegato obbligatorio in approvazione */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_APPROVEMENT	= "A";
    /** Allegato obbligatorio in caso di rifiuto */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_REJECTED	= "R";
    /** Allegato obbligatorio all'ultima approvazione */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_LAST_APPROVEMENT	= "F";
    /** L'inserimento non è mai obbligatorio */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_NEVER		= "M";
    /** L'inserimento è sempre obbligatorio */
    String ATTACHMENTS_MANDATORY_BEHAVIOUR_ALLMODES 	= "T";
        @StringDef({ATTACHMENTS_MANDATORY_BEHAVIOUR_UNKNOWN, ATTACHMENTS_MANDATORY_BEHAVIOUR_INSERT, ATTACHMENTS_MANDATORY_BEHAVIOUR_APPROVEMENT, ATTACHMENTS_MANDATORY_BEHAVIOUR_REJECTED, ATTACHMENTS_MANDATORY_BEHAVIOUR_LAST_APPROVEMENT, ATTACHMENTS_MANDATORY_BEHAVIOUR_NEVER, ATTACHMENTS_MANDATORY_BEHAVIOUR_ALLMODES})
        @Retention(RetentionPolicy.SOURCE)
        @interface AttachmentsMandatoryBehaviour {}

    String ATTACHMENTS_ACTIVATE_BEHAVIOUR_UNKNOWN		= "";
    /** Allegati abilitati in inserimento */
    String ATTACHMENTS_ACTIVATE_BEHAVIOUR_INSERT 		= "I";
    /** Abilitati all'inserimento di nuove + abilitati alla gestione Half-managed */
    String ATTACHMENTS_ACTIVATE_BEHAVIOUR_HALF_MANAGEMENT = "G";
	/** abilitati anche alla gestione Final-managed */
    String ATTACHMENTS_ACTIVATE_BEHAVIOUR_FINAL_MANAGEMENT = "F";
	/** Allegati sempre abilitati */
    String ATTACHMENTS_ACTIVATE_BEHAVIOUR_ALWAYS   		= "S";
        @StringDef({ATTACHMENTS_ACTIVATE_BEHAVIOUR_UNKNOWN, ATTACHMENTS_ACTIVATE_BEHAVIOUR_INSERT, ATTACHMENTS_ACTIVATE_BEHAVIOUR_HALF_MANAGEMENT, ATTACHMENTS_ACTIVATE_BEHAVIOUR_FINAL_MANAGEMENT, ATTACHMENTS_ACTIVATE_BEHAVIOUR_ALWAYS})
        @Retention(RetentionPolicy.SOURCE)
        @interface AttachmentsActivateBehaviour {}

	/** Tipo di utente abilitato alla gestione dell'allegato */
    String ATTACHMENTS_USER_TYPE_USER      	= "C";
	/**
	 * "R" means approver here but rejection in the mandatory behaviour group.
	 */
	String ATTACHMENTS_USER_TYPE_APPROVER		= "R";
	String ATTACHMENTS_USER_TYPE_HROFFICE		= "U";
	/** Abilitati tutti i tipi di utente */
	String ATTACHMENTS_USER_TYPE_ALL       	= "T";
        @StringDef({ATTACHMENTS_USER_TYPE_USER, ATTACHMENTS_USER_TYPE_APPROVER, ATTACHMENTS_USER_TYPE_HROFFICE, ATTACHMENTS_USER_TYPE_ALL})
        @Retention(RetentionPolicy.SOURCE)
        @interface AttachmentsUserType {}

	/** Comportamento rispetto all'annullamento dell'allegato durante il work-flow */
    String ATTACHMENTS_CANCEL_BEHAVIOUR_UNKNOWN = "";
	/** L'allegato può sempre essere annullato */
	String ATTACHMENTS_CANCEL_BEHAVIOUR_ALWAYS = "S";
	/** L'allegato non può mai essere annullato */
	String ATTACHMENTS_CANCEL_BEHAVIOUR_NEVER = "M";
	/** L'allegato può essere annullato fino alla gestione Final-managed */
	String ATTACHMENTS_CANCEL_BEHAVIOUR_FINAL_MANAGEMENT = "F";
	/** L'allegato può essere annullato fino alla gestione Half-managed */
	String ATTACHMENTS_CANCEL_BEHAVIOUR_HALF_MANAGEMENT = "G";
        /**
         * "M" means never and "S" means always here, matching how the mandatory and activate
         * groups use those letters.
         */
        @StringDef({ATTACHMENTS_CANCEL_BEHAVIOUR_UNKNOWN, ATTACHMENTS_CANCEL_BEHAVIOUR_ALWAYS, ATTACHMENTS_CANCEL_BEHAVIOUR_NEVER, ATTACHMENTS_CANCEL_BEHAVIOUR_FINAL_MANAGEMENT, ATTACHMENTS_CANCEL_BEHAVIOUR_HALF_MANAGEMENT})
        @Retention(RetentionPolicy.SOURCE)
        @interface AttachmentsCancelBehaviour {}

    /** Disabilitato */
    int CANCEL_ACTIVE_USER_TYPE_DISABLE			= 0;
    /** Annullato da tutti */
    int CANCEL_ACTIVE_USER_TYPE_ALL 			= 1;
    /** Annullato dal richiedente */
    int CANCEL_ACTIVE_USER_TYPE_USER 			= 2;
    /** Annullato dall'approvatore */
    int CANCEL_ACTIVE_USER_TYPE_APPROVER	 	= 3;
        /**
         * 0 means disabled, so an int field left at Java's default 0 reads as cancellation
         * disabled.
         */
        @IntDef({CANCEL_ACTIVE_USER_TYPE_DISABLE, CANCEL_ACTIVE_USER_TYPE_ALL, CANCEL_ACTIVE_USER_TYPE_USER, CANCEL_ACTIVE_USER_TYPE_APPROVER})
        @Retention(RetentionPolicy.SOURCE)
        @interface CancelActiveUserType {}

	/** Fase di work-flow in cui la richiesta attiva può essere annullata: disabilitato */
	int CANCEL_ACTIVE_REQ_STATUS_DISABLE 			= 0;
	/** Tutti gli stati */
	int CANCEL_ACTIVE_REQ_STATUS_ALL 				= 1;
	/** Solo richieste approvate in forma definitiva */
	int CANCEL_ACTIVE_REQ_STATUS_DEFINITELY_APPROVED = 2;
	/** Tutte le richieste approvate */
	int CANCEL_ACTIVE_REQ_STATUS_ALL_APPROVED		= 3;
        /**
         * As in the user type group, 0 is disabled, so an unset int defaults to no cancellation
         * phase.
         */
        @IntDef({CANCEL_ACTIVE_REQ_STATUS_DISABLE, CANCEL_ACTIVE_REQ_STATUS_ALL, CANCEL_ACTIVE_REQ_STATUS_DEFINITELY_APPROVED, CANCEL_ACTIVE_REQ_STATUS_ALL_APPROVED})
        @Retention(RetentionPolicy.SOURCE)
        @interface CancelActiveRequestStatusType {}

    /** Identificatore aziendale della causale */
    String getCompanyId();
    /** Identificatore del dipendente */
    String getEmpId();
}
