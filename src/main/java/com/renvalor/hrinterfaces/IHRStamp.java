/*
 * Describes a time stamp and the code tables that move it between the app and the HR database.
 * String constants hold the database codes. Three of the four nested enums pair each constant with
 * an int app code, and two of them also carry an HR string code, with static lookups in both
 * directions. Captions come from string resources through a Context. The interface methods expose
 * direction, date and time, stamp type and person. Position, production, send info and attendance
 * are optional parts that come as has/get pairs.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.TandA.IHRStamp_Attendance;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

public interface IHRStamp
{
    // COSTANTI PER IL DATABASE: HRTB_DRAINTIMBR
    String hrtb_draintimbr_ANTPREC_Canteen = "13";                  // Rilevazione mensa
    String hrtb_draintimbr_ANTPREC_Attendance = "09";               // Rilevazione di presenza //FIXME check che hanno in produzione
    /**
     * None of the ANTPREC codes is read by the enums in this interface.
     */
    String hrtb_draintimbr_ANTPREC_Production = "22";
    String hrtb_draintimbr_ANTPREC_Workspace = "77";
    String hrtb_draintimbr_ANTPREC_REJECTED = "88";

    /**
     * StampSource.fromHRcode decodes the FLORIGIN codes. They are not the same numbers as the
     * StampSource app codes: XAtlas is "4" here but has app code 6.
     */
    String hrtb_draintimbr_FLORIGIN_ZMobile = "1";                  // timbrature effettuate da mobile
    String hrtb_draintimbr_FLORIGIN_ZTotem = "2";                   // Timbrature effettuate da totem
    String hrtb_draintimbr_FLORIGIN_HRPortal = "3";                 // Timbrature effettuate dal portale HR
    String hrtb_draintimbr_FLORIGIN_HRPortalOffline = "6";          // Timbrature effettuate in offline dal portale HR
    String hrtb_draintimbr_FLORIGIN_XAtlas = "4";
    String hrtb_draintimbr_FLORIGIN_ZGate = "5";
    String hrtb_draintimbr_FLORIGIN_File = "9";                     // Timbrature lette da file
    String hrtb_draintimbr_FLORIGIN_VAM = "8";                      // Timbrature lette da vam
    String hrtb_draintimbr_FLORIGIN_ZWorkspace = "7";               // Timbrature lette da Zworkspace
    String hrtb_draintimbr_FLORIGIN_TCPOS = "T";                    // Timbrature TCPOS


    /**
     * Records where a stamp came from. Local has no FLORIGIN code, so it can come only from
     * fromAppCode(1). Server is reached by fromAppCode(2) and by the fromHRcode fallback.
     */
    enum StampSource
    {
        Local(1),                       // Timbratura effettuata direttamente dall'App, fosse anche qualche tempo fa...
        Server(2),                       // Timbratura effettuata da qualche terminale...
        Server_ZMobile(3),               // Timbratura effettuata da ZMobile
        Server_ZTotem(4),               // Timbratura effettuata da ZTotem
        Server_HRPortal(5),              // Timbratura effettuata dal Portale HR
        Server_XAtlas(6),
        Server_ZGate(7),
        Server_File(8),                 // Timbratura effettuata da lettura di un file
        Server_SELESTA_VAM(9),           // Timbratura effettuata da machine selesta
        Server_ZWorkspace(10),            // Timbratura effettuata da Zworkspace
        Server_TCPOS(11);            // Timbratura effettuata da TCPos


        private final int app_code;

        private StampSource( int app_code )
        {
            this.app_code = app_code;
        }

        public int getAppCode()
        {
            return app_code;
        }

        // Statico sullo specifico tipo
        static public StampSource fromAppCode( int appCode )
        {
            // Unlike the other lookups here, an unknown app code such as 0 or 12 returns null, so
            // callers must handle a null source.
            switch ( appCode )
            {
                case 1: return Local;
                case 2: return Server;
                case 3: return Server_ZMobile;
                case 4: return Server_ZTotem;
                case 5: return Server_HRPortal;
                case 6: return Server_XAtlas;
                case 7: return Server_ZGate;
                case 8: return Server_File;
                case 9: return Server_SELESTA_VAM;
                case 10: return Server_ZWorkspace;
                case 11: return Server_TCPOS;
            }
            return null;
        }

        // Statico sullo specifico tipo
        static public StampSource fromHRcode( String hr_code )
        {
            // The FLORIGIN fields can serve as case labels because interface fields are implicitly
            // static final constants. Both "3" and "6" map to Server_HRPortal, so the
            // offline-portal origin is lost after decoding. A null code throws
            // NullPointerException.
            switch ( hr_code )
            {
                case hrtb_draintimbr_FLORIGIN_ZMobile:      return Server_ZMobile;
                case hrtb_draintimbr_FLORIGIN_ZTotem:       return Server_ZTotem;
                case hrtb_draintimbr_FLORIGIN_HRPortal:     return Server_HRPortal;
                case hrtb_draintimbr_FLORIGIN_HRPortalOffline:     return Server_HRPortal;
                case hrtb_draintimbr_FLORIGIN_XAtlas:       return Server_XAtlas;
                case hrtb_draintimbr_FLORIGIN_ZGate:        return Server_ZGate;
                case hrtb_draintimbr_FLORIGIN_File:         return Server_File;
                case hrtb_draintimbr_FLORIGIN_VAM:          return Server_SELESTA_VAM;
                case hrtb_draintimbr_FLORIGIN_ZWorkspace:         return Server_ZWorkspace;
                case hrtb_draintimbr_FLORIGIN_TCPOS:         return Server_TCPOS;
            }
            // Caso di default enumerativo, in cui sostanzialmente dal server non riconosco HRcode
            return Server;
        }

        /**
         * Constant 0, independent of any StampSource value.
         */
        public static int getAppCodeTYPE()
        {
            return 0;
        }

        public static String getHRcodeTYPE()
        {
            return "";
        }
    }

    /**
     * Has no codes or lookups, unlike the other enums here.
     */
    enum StampKind
    {
        Unspecified,
        Original,               // Timbratura originale, ovvero con l'orario preciso
        Rounded                 // Timbratura arrotondata
    }

    /**
     * App codes run 0 to 4 in declaration order. fromAppCode returns Unknown for 0 and for any
     * value outside 1 to 4.
     */
    enum StampType
    {
        Unknown(0),
        Attendance(1),            // Timbratura d'entrata/uscita
        Production(2),            // Timbratura di produzione
        Canteen(3),               // Timbratura Mensa
        AccessControl(4);         // Timbratura di controllo accessi

        private final int app_code;

        private StampType( int app_code )
        {
            this.app_code = app_code;
        }

        public int getAppCode()
        {
            return app_code;
        }

        // Statico sullo specifico tipo
        static public StampType fromAppCode( int appCode )
        {
            switch ( appCode )
            {
                case 1: return Attendance;
                case 2: return Production;
                case 3: return Canteen;
                case 4: return AccessControl;
            }

            return  Unknown;
        }

        // Statico sullo specifico tipo
        static public StampType fromHRcodeERM( String hr_code )
        {
            // Only three ERM letters are known. Production has none, so it can come only from
            // fromAppCode(2). A null code throws NullPointerException.
            switch ( hr_code )
            {
                case "P" : return  Attendance;
                case "M" : return  Canteen;
                case "A" : return  AccessControl;
            }
            // Se non riconosco allora rimango nel caso di "Unknown"
            return Unknown;
        }

        /**
         * Unknown has no caption and yields "". The final return is reached only by a constant
         * that has no case in this switch.
         */
        public String getCaption( Context context )
        {
            switch ( this )
            {
                case Unknown:
                    return "";
                case Attendance:
                    return context.getString( R.string.stamp_type_attendance );
                case Production:
                    return context.getString( R.string.stamp_type_production );
                case Canteen:
                    return context.getString( R.string.stamp_type_canteen );
                case AccessControl:
                    return context.getString( R.string.stamp_type_access_control );
            }
            return "";
        }

        public static int getAppCodeTYPE()
        {
            return 0;
        }

        public static String getHRcodeTYPE()
        {
            return "";
        }
    }

    /**
     * Exit has app code 0 and Enter has 1, while Unspecified uses 9 and an empty HR code. All
     * three round-trip through getHRcode and fromHRcode, because fromHRcode("") also lands on
     * Unspecified.
     */
    enum Direction
    {
        Enter( 1, "E" ),
        Exit( 0, "U" ),
        Unspecified( 9, "" );

        private final int app_code;
        private final String hr_code;

        private Direction( int app_code, String hr_code )
        {
            this.app_code = app_code;
            this.hr_code =hr_code;
        }

        // Statico sullo specifico tipo
        static public Direction fromAppCode( int appCode )
        {
            // Any value other than 0 or 1, including Unspecified's own 9, yields Unspecified.
            switch ( appCode )
            {
                case 0: return Exit;
                case 1: return Enter;
            }
            return  Unspecified;
        }

        // Statico sullo specifico tipo
        static public Direction fromHRcode( String hr_code )
        {
            switch ( hr_code )
            {
                case "E": return Enter;
                case "U": return Exit;
            }
            // Se non riconosco allora il caso di default è mettere la "Unspecified"
            return Unspecified;
        }

        /**
         * An ordering value separate from the app code: Unspecified 0, Enter 1, Exit 2. An
         * ascending sort on it puts Enter before Exit, whereas sorting by app code would put Exit
         * (0) first.
         */
        public int getCompareValue()
        {
            switch ( this )
            {
                case Enter:
                    return 1;
                case Exit:
                    return 2;
                case Unspecified:
                    return 0;
            }
            // questo non dovrebbe mai capitare...
            return 0;
        }

        public int getAppCode()
        {
            return app_code;
        }
        public String getHRcode()
        {
            return hr_code;
        }

        /**
         * Returns the same text as getCaption.
         */
        @Deprecated
        public String toString( Context context )
        {
            return getCaption( context );
        }

        public String getCaption( Context context )
        {
            switch ( this )
            {
                case Enter:
                    return context.getString( R.string.stamp_direction_enter );
                case Exit:
                    return context.getString( R.string.stamp_direction_exit );
                case Unspecified:
                    return "";
            }
            // questo non dovrebbe mai capitare...
            return "";
        }

        /**
         * Same cases as getCaption but with the short resources; Unspecified again gives "".
         */
        public String toShortString( Context context )
        {
            // Rappresentazione breve
            switch ( this )
            {
                case Enter:
                    return context.getString( R.string.stamp_direction_enter_short );
                case Exit:
                    return context.getString( R.string.stamp_direction_exit_short );
                case Unspecified:
                    return "";
            }
            // questo non dovrebbe mai capitare...
            return "";
        }

        public static int getAppCodeTYPE()
        {
            return 0;
        }

        public static String getHRcodeTYPE()
        {
            return "";
        }
    }

    boolean hasPosition();
    IHRStamp_Position getPosition();

    /**
     * Direction, date-time, its separate date and time parts, and stamp type are plain getters
     * with no matching has-method.
     */
    Direction getDirection();
    IHRDateTime getItemDateTime();
    IHRDate getItemDate();
    IHRSpecializedTime getItemTime();

    StampType getStampType();

    IHRPersonInfo getPersonInfo();

    boolean hasProduction();
    IHRStamp_Production getProduction();

    boolean hasSendInfo();
    IHRStamp_SendInfo getSendInfo();

    boolean hasAttendance( );
    IHRStamp_Attendance getAttendance( );

    /**
     * Redeclaring toString forces nothing, since every implementing class already inherits one
     * from Object.
     */
    @Override
    String toString();
}
