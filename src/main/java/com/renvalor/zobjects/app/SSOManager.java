package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.cryptography.RSACryptoManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zinterfaces.app.IZPrefsContext;
import com.renvalor.zinterfaces.enums.Zvalues;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * <p>Gestisce l'autenticazione con il meccanismo Single Sign On con la seguente logica</p>
 * <ul>
 *     <li> SSO Disabilitato: non fa niente, ritorna sempre chiave pubblica vuota.</li>
 *     <li> SSO Abilitato
 *          <ul>
 * 	            <li> SSO pending: ritorna la chiave pubblica temporanea.</li>
 * 	            <li> SSO autorizzato: ritorna la chiave pubblica del certificato ricevuto.</li>
 *          </ul>
 *     </li>
 * </ul>
 *
 */
public class SSOManager
{

    private static final String  FILE_DIRECTORY                 = "cryptography";
    private static final String  JSON_auth_cert                 = "auth_cert";
    private static final String  FILENAME_PUBLIC_KEY            = "SSOPublicKey.txt";
    private static final int     PAYLOAD_READ_BUFFER_LENGTH     = 1024;

    /**
     * Created on the first call to get() and then shared by every caller.
     */
    private static SSOManager    instance;
    private        String        first_public_key;

    /**
     *
     * <p>Ottiene l'istanza unica dell <code>SSOManager</code>.</p>
     *
     * <p>Se non è mai stato utilizzato allora lo istanzia.</p>
     *
     *
     * @return <code>SSOManager</code>
     */
    public static SSOManager get() {

        if (instance == null)
            instance = new SSOManager();

        return instance;
    }

    /**
     * <p>Inizializza il provider con la chiave temporanea.</p>
     *
     * <p>Da richiamare necessariamente prima di usare l'oggetto.</p>
     *
     *
     * @param context contesto
     */
    public void initialize(Context context)
    {
        // Reads the asset only while the key is empty. After a failed read the key is set to "",
        // so the next call tries again.
        if (StringUtilities.isEmpty(first_public_key))
        {
            AssetManager assets = context.getAssets();

            try
            {
                InputStream stream = assets.open(FILE_DIRECTORY + "/" + FILENAME_PUBLIC_KEY);

                StringBuilder builder = new StringBuilder();
                byte[] buffer = new byte[PAYLOAD_READ_BUFFER_LENGTH];
                int numBytesRead;
                // read returns -1 at end of stream; the > 0 test also stops on a 0-byte read.
                while ((numBytesRead = stream.read(buffer)) > 0)
                {
                    builder.append(new String(buffer, 0, numBytesRead, Charset.forName("UTF-8")));
                }
                stream.close();

                first_public_key = builder.toString();
            }
            catch (IOException e)
            {
                // A missing or unreadable asset leaves an empty key, which getPublicKey then
                // returns in the REQUIRED state.
                first_public_key = "";
            }

        }
    }

    /**
     * <p>Ritorna la chiave pubblica temporanea utilizzata solo in fase di richiesta del certificato.</p>
     *
     *
     * @return Chiave pubblica temporanea.
     */
    public String getFirstPublicKey() {
        // Null until initialize has run.
        return first_public_key;
    }

    /**
     * <p>Indica di avviare la procedura di richiesta del certificato.</p>
     *
     *
     * @return <code>true</code> se è possibile richiedere il certificato
     */
    public boolean canGetAuthenticationCertificate()
    {
        return ZPrefsContext.get().isSSOEnabled() && isSSOPending();
    }

    /**
     * <p>Indica se il SSO è abilitato.</p>
     *
     *
     * @return <code>true</code> se è abilitato
     */
    public boolean  isSSOEnabled()
    {
        return ZPrefsContext.get().isSSOEnabled();
    }

    /**
     * <p>Indica lo stato SSO attuale.</p>
     *
     *
     * @return <code>true</code> se Richiesta registrazione
     */
    public boolean  isSSOPending()
    {
        // Pending needs both the PENDING status and a non-empty registration token.
        return ZPrefsContext.get().getStatusSSO() == IZPrefsContext.SSO_PENDING && !StringUtilities.isEmpty(ZPrefsContext.get().getRegistrationTokenSSO());
    }

    /**
     * <p>Indica lo stato SSO attuale.</p>
     *
     *
     * @return <code>true</code> se Richiesta autenticazione
     */
    public boolean  isSSORequired()
    {
        // Mirror of isSSOPending: REQUIRED status and no stored registration token.
        return ZPrefsContext.get().getStatusSSO() == IZPrefsContext.SSO_REQUIRED && StringUtilities.isEmpty(ZPrefsContext.get().getRegistrationTokenSSO());
    }

    /**
     * <p>Indica lo stato SSO attuale.</p>
     *
     *
     * @return <code>true</code> se Autorizzazione concessa
     */
    public boolean  isSSOAuthorized()
    {
        // Authorized also needs a stored certificate; the status alone is not enough.
        return ZPrefsContext.get().getStatusSSO() == IZPrefsContext.SSO_AUTHORIZED && !StringUtilities.isEmpty(ZPrefsContext.get().getAuthCertSSO());
    }

    /**
     * <p>Indica lo stato SSO attuale.</p>
     *
     *
     * @return <code>true</code> se Errore a seguito della richiesta di autorizzazione
     */
    public boolean  hasAuthorizationError()
    {
        return ZPrefsContext.get().getStatusSSO() == IZPrefsContext.SSO_AUTHORIZED_ERROR;
    }

    /**
     * <p>Salva lo stato SSO autorizzato in seguito alla conferma di WebService che ha rilasciato il certificato.</p>
     *
     * <p>Salva nelle preferences il certificato utilizzato per autenticare il login.</p>
     * <p>Imposta l'opzione <code>Stay logged in</code> che una volta uscito dall'applicazione
     * permette di riaprirla senza autenticazione.</p>
     *
     *
     * @param jsonAuthCert certificato ricevuto da WebService di autenticazione
     * @param result processo di autenticazione
     */
    public void savedAuthorizedCertificate(JSONObject jsonAuthCert, errorInfo result)
    {
        // Any failure, including a missing auth_cert field, switches to the error state, which
        // also clears the token and certificate.
        try {

            // Certificato
            ZPrefsContext.get().setAuthCertSSO(jsonAuthCert.getString(JSON_auth_cert).trim());

            // Stato
            ZPrefsContext.get().setStatusSSO(IZPrefsContext.SSO_AUTHORIZED);

            // Stay logged in
            ZPrefsContext.get().setStayLoggedIn(true);

            // Salvataggio
            ZPrefsContext.get().SaveSiteDataToSP();

        } catch (Exception e) {

            // Azioni
            setErrorStatus();

            // Log
            final errorItem itemLog = new errorItem();
            // The failure is reported to the caller through result, besides being persisted as the
            // SSO status.
            itemLog.setErrorType(IErrorItem.errorType.WebService_SSO_cert_issued_error);
            result.addError(itemLog);

        }
    }

    /**
     * <p>Salvataggio chiave pubblica temporanea.</p>
     *
     *
     * @param temporary_public_key chiave pubblica temporanea
     */
    public void savedRegistrationToken(String temporary_public_key)
    {
        // Stato
        ZPrefsContext.get().setStatusSSO(StringUtilities.isEmpty(temporary_public_key) ? IZPrefsContext.SSO_REQUIRED : IZPrefsContext.SSO_PENDING);

        // Certificato
        ZPrefsContext.get().setRegistrationTokenSSO(temporary_public_key);
        // An empty token sets REQUIRED, otherwise PENDING. Clearing the old certificate keeps
        // isSSOAuthorized false while registration is under way.
        ZPrefsContext.get().setAuthCertSSO("");

        // Stay logged in
        ZPrefsContext.get().setStayLoggedIn(false);

        // Salvataggio
        ZPrefsContext.get().SaveSiteDataToSP();

    }

    /**
     * <p>Imposta lo stato SSO a richiesta autenticazione.</p>
     */
    public void setRequiredStatus()
    {
        // Stato
        ZPrefsContext.get().setStatusSSO(IZPrefsContext.SSO_REQUIRED);

        // Certificato
        ZPrefsContext.get().setRegistrationTokenSSO("");
        // With token and certificate cleared, getPublicKey returns the key loaded from the asset.
        ZPrefsContext.get().setAuthCertSSO("");

        // Stay logged in
        ZPrefsContext.get().setStayLoggedIn(false);

        // Salvataggio
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    /**
     * <p>Imposta lo stato SSO a errore di autorizzazione.</p>
     */
    public void setErrorStatus()
    {
        // Stato
        ZPrefsContext.get().setStatusSSO(IZPrefsContext.SSO_AUTHORIZED_ERROR);

        // Certificato
        ZPrefsContext.get().setRegistrationTokenSSO("");
        // In AUTHORIZED_ERROR no branch of getPublicKey matches, so it returns "".
        ZPrefsContext.get().setAuthCertSSO("");

        // Stay logged in
        ZPrefsContext.get().setStayLoggedIn(false);

        // Salvataggio
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    /**
     * <p>Disabilita il SSO.</p>
     *
     * <p>Cancella tutti i dati nelle preferences relative al SSO.</p>
     */
    public void disableSSO()
    {
        // Stato
        ZPrefsContext.get().setStatusSSO(IZPrefsContext.SSO_DISABLED);
        ZPrefsContext.get().setAllowRevokeSSOCert(false);

        // Certificato
        ZPrefsContext.get().setRegistrationTokenSSO("");
        ZPrefsContext.get().setAuthCertSSO("");

        // Stay logged in
        ZPrefsContext.get().setStayLoggedIn(false);

        // Biometric Auth
        ZPrefsContext.get().setBiometricAuthEnabled(false);

        // Salvataggio
        ZPrefsContext.get().SaveSiteDataToSP();

        // Written after SaveSiteDataToSP, through setUserValue rather than as part of the site
        // data.
        ZPrefsContext.get().setUserValue(Zvalues.UserPrefs.Key.IS_ENABLE_BIOMETRIC_REQUESTED_KEY, false);

    }

    /**
     * <p>Ritorna la chiave pubblica del certificato.</p>
     *
     *
     * @return Chiave pubblica del certificato
     */
    protected String getPublicKey()
    {
        // Stays empty when SSO is disabled, in error, or when the status and the stored values
        // disagree.
        String        publicKey               = "";

        // REQUIRED uses the asset key whatever token is stored.
        if (ZPrefsContext.get().getStatusSSO() == IZPrefsContext.SSO_REQUIRED)
        {
            publicKey = first_public_key;
        }
        else if (isSSOPending())
        {
            publicKey = ZPrefsContext.get().getRegistrationTokenSSO();
        }
        else if (isSSOAuthorized())
        {
            publicKey = ZPrefsContext.get().getAuthCertSSO();
        }

        return publicKey;
    }

    /**
     * <p>Indica se il vecchio certificato può autorizzare la chiave temporanea.</p>
     *
     *
     * @param temporary_public_key chiave pubblica temporanea
     *
     * @return <code>true</code> se autorizzata
     */
    public boolean validateTemporaryToken(String temporary_public_key)
    {
        RSACryptoManager encryptCertificate      = new RSACryptoManager();

        // An empty key counts as valid; otherwise RSACryptoManager decides.
        return StringUtilities.isEmpty(temporary_public_key) || encryptCertificate.validatePublicKey(temporary_public_key);
    }

}
