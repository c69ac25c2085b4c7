package com.renvalor.commonobjects.os;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commonobjects.datetime.HRNanoTimer;

/**
 * Classe da cui derivano le classi per l'esecuzione asincrona dei processi. Permette di gestire
 * facilmente la visualizazione della finestra con la barra di progresso. Se nel punto del codice in
 * cui viene
 * definita la classe può essere definito il Context, allora si può fare in modo che la barra di
 * avanzamento
 * appaia. Altrimenti deve essere valorizzata la variabile "context" prima di effettuare l'execute
 * in un secondo
 * thread.
 *
 * @param <Params>   the type of the parameters sent to the task upon execution.
 * @param <Progress> the type of the progress units published during the background computation.
 * @param <Result>   the type of the result of the background computation.
 */
@Deprecated
abstract public class AsyncHRPBaseTask<Params, Progress, Result> extends AsyncObservableTask<Params, Progress, Result> {

    /**
     * Default delay in ms. Every setShowWait overload overwrites it, so it only survives when
     * setDialogDelay is never called and setShowWait is not used.
     */
    private static final int DEFAULT_DIALOG_DELAY = 100;
    protected Boolean playSoundAtEnd = false;
    protected DelayedProgressDialog dialog = null;
    private Context context = null;
    protected String dialogInitialMessage = null;
    protected String dialogTitle = null;
    protected int dialogDelay = DEFAULT_DIALOG_DELAY;
    /**
     * Only setShowWait sets this to true. A context given through setContext alone never produces
     * a dialog.
     */
    private boolean showDialog;
    /**
     * Created and started in onPreExecute, so it is null until the task has been executed.
     */
    protected HRNanoTimer timer;
    private Handler handler;
    private Runnable runDialog;

    public Context getContext() {
        return context;
    }

    public AsyncHRPBaseTask() {
    }

    /**
     * Sets the delay (in ms) after which dialog will be shown
     *
     * @param milliseconds
     */
    public void setDialogDelay(int milliseconds) {
        // Zero shows the dialog at once in onPreExecute. Any other value posts the show to the
        // main looper.
        dialogDelay = milliseconds;
    }

    public void setPlaySoundAtEnd(Boolean playSoundAtEnd) {
        this.playSoundAtEnd = playSoundAtEnd;
    }

    /**
     * Permette di specificare se attivare la barra di avanzamento durante l'esecuzione.
     *
     * @param context       - context di riferimento (serve per visualizzare la finestra)
     * @param title         - titolo barra di progresso
     * @param initialMessage- Messaggio iniziale
     * @param delayInMillis - tempo in millisecondi da attendere prima della visualizzazione della finestra di
     *                      caricamento.
     */
    public void setShowWait(Context context, String title, String initialMessage, int delayInMillis) {
        // Must be called before execute, because onPreExecute reads these fields only once, when
        // the task starts.
        this.context = context;
        dialogTitle = title;
        dialogInitialMessage = initialMessage;
        showDialog = true;
        dialogDelay = delayInMillis;
    }

    /**
     * Permette di specificare se attivare la barra di avanzamento durante l'esecuzione, senza
     * ritardo di visualizzazione
     *
     * @param context       - context di riferimento (serve per visualizzare la finestra)
     * @param initialMessage- Messaggio iniziale
     */
    public void setShowWait(Context context, String initialMessage) {
        // No title and a delay of 0, so the dialog appears as soon as the task starts.
        setShowWait(context, null, initialMessage, 0);
    }

    /**
     * Permette di specificare se attivare la barra di avanzamento durante l'esecuzione
     *
     * @param context       - context di riferimento (serve per visualizzare la finestra)
     * @param initialMessage- Messaggio iniziale
     * @param delayInMillis - tempo in millisecondi da attendere prima della visualizzazione della finestra di
     *                      caricamento.
     */
    private void setShowWait(Context context, String initialMessage, int delayInMillis) {
        setShowWait(context, null, initialMessage, delayInMillis);
    }

    /**
     * Permette di specificare se attivare la barra di avanzamento durante l'esecuzione passando i
     * riferimenti
     * di due risorse
     *
     * @param context        - context di riferimento (serve per visualizzare la finestra)
     * @param iTitle         - titolo come id risorsa
     * @param iInitialMessage- Messaggio iniziale come id risorsa
     */
    public void setShowWait(Context context, int iTitle, int iInitialMessage) {
        // Resource ids are resolved here with the given context, so the context must not be null.
        setShowWait(context, context.getString(iTitle), context.getString(iInitialMessage), 0);
    }

    /**
     * Permette di specificare se attivare la barra di avanzamento durante l'esecuzione passando un
     * riferimento
     * a una risorsa.
     *
     * @param context        - context di riferimento (serve per visualizzare la finestra)
     * @param iInitialMessage- Messaggio iniziale come id risorsa
     */
    public void setShowWait(Context context, int iInitialMessage) {
        setShowWait(context, context.getString(iInitialMessage));
    }

    /**
     * Permette di specificare se attivare la barra di avanzamento durante l'esecuzione
     * Permette di specificare il ritardo di apparizione della finestra, se l'esecuzione termina
     * prima del tempo specificato, la finestra non appare.
     *
     * @param iInitialMessage- Messaggio iniziale come id risorsa
     * @param delayInMillis  - tempo in millisecondi da attendere prima della visualizzazione della finestra di
     *                       caricamento.
     * @param context        - context di riferimento (serve per visualizzare la finestra)
     */
    public void setShowWait(int iInitialMessage, int delayInMillis, Context context) {
        // The argument order differs from the other overloads: the message id and delay come first
        // and the context comes last.
        setShowWait(context, context.getString(iInitialMessage), delayInMillis);
    }

    public long getExecutionElapsedTime_MS() {
        // Valid only after onPreExecute has created the timer. Before that, timer is null.
        return timer.getMSecs();
    }

    public void setContext(Context context) {
        // Only sets the context. It does not enable the dialog; setShowWait does that.
        this.context = context;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dismisses only a dialog that is already visible. A dialog still waiting for its delay is
        // left alone here.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Both are required: without a context the dialog cannot be built, and without showDialog
        // it was not requested.
        if (context != null && showDialog) {
            try {
                // Mostro una finestra
                dialog = new DelayedProgressDialog(context);
                if (dialogTitle != null) {
                    dialog.setTitle(dialogTitle);
                }
                if (dialogInitialMessage != null)
                    dialog.setMessage(dialogInitialMessage);

                // Not cancelable, so the user cannot close the dialog while the task is still
                // running.
                dialog.setCancelable(false);

                // The hook runs before show, so whatever a subclass changes is already applied
                // when the dialog appears.
                onPrepareDialog(dialog);

                if (dialogDelay == 0) {
                    dialog.show();
                } else {
                    // The show is posted to the main looper because the dialog must be shown on
                    // the UI thread. If the task ends within the delay, onPostExecute removes this
                    // runnable and the dialog never appears.
                    handler = new Handler(Looper.getMainLooper());
                    runDialog = new Runnable() {
                        public void run() {
                            dialog.show();
                        }
                    };
                    handler.postDelayed(runDialog, dialogDelay);
                }
            } catch (Exception e) {
                // Setup errors are only printed. The task goes on without a dialog and the timer
                // still starts.
                e.printStackTrace();
            }
        }
        // Started after the dialog setup, so the elapsed time leaves out the time spent building
        // the dialog.
        timer = new HRNanoTimer();
        timer.Start();
    }

    /**
     * Può essere usata per modificare l'aspetto della barra di avanzamento. Per esempio può essere
     * trasformata da indeterminata a stile progress bar classico.
     *
     * @param dialog- finestra della barra di avanzamento
     */
    protected void onPrepareDialog(DelayedProgressDialog dialog) {
        // Default look: an indeterminate spinner. Subclasses override this to show a determinate
        // progress bar.
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
    }

    @Override
    protected void onPostExecute(Result result) {
        // Stopped before any cleanup or listener call, so the elapsed time covers the work up to
        // delivery of the result.
        timer.Stop();
        // Removes a pending delayed show, so a task that finishes within the delay never flashes
        // the dialog.
        if (handler != null)
            handler.removeCallbacks(runDialog);

        try {
            // A dialog exists only when setShowWait was used with a context. Without one, the end
            // sound is never played.
            if (dialog != null) {
                dialog.dismiss();
                if (playSoundAtEnd)
                    playSound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last, so the finished listener runs with the dialog already dismissed and the
        // timer already stopped.
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled(Result result) {
        // AsyncTask's onCancelled(Result) calls onCancelled(), so the isShowing dismiss and the
        // cancelled listener also run through this chain.
        super.onCancelled(result);
        if (handler != null)
            handler.removeCallbacks(runDialog);
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * aggiorna il messaggio nel caso sia necessario visualizzare un messaggio con lo stato di avanzamento
     *
     * @param message- nuovo messaggio
     */
    protected void updateDialogMessage(String message) {
        // Only usable after onPreExecute has created a dialog, which requires setShowWait with a
        // non-null context.
        dialog.setMessage(message);
    }

    private void playSound() {
        // Without a context no sound is played. Playback errors are only printed.
        if (context != null)
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
