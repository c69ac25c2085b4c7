package com.renvalor.commonobjects.os;

import android.os.AsyncTask;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Task base che utiliizzano nel progetto. Consente facilmente di utilizzare classi esterne in grado
 * di rimanere in sospeso nell'attesa del completamento del task.
 * 
 * @param <Params>the type of the parameters sent to the task upon execution.
 * @param <Progress>the type of the progress units published during the background computation.
 * @param <Result>the type of the result of the background computation.
 */
@Deprecated
abstract public class AsyncObservableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * Holds only one listener. Each call to the setter replaces the previous one.
	 */
	private OnTaskFinishedListener taskFinishedListener;
	protected OnVirtualMachineErrorListener onVirtualMachineErrorListener;

    public interface OnTaskFinishedListener {
        void onTaskFinished(AsyncObservableTask task);
    	void onTaskCancelled(AsyncObservableTask task);
    }

    public interface OnVirtualMachineErrorListener {
    	void onVirtualMachineError(errorInfo info);
    }

	public void setTaskFinishedListener(OnTaskFinishedListener taskFinishedListener) {
        this.taskFinishedListener = taskFinishedListener;
    }

    public void setOnVirtualMachineErrorListener(OnVirtualMachineErrorListener onVirtualMachineErrorListener) {
        this.onVirtualMachineErrorListener = onVirtualMachineErrorListener;
    }

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task. A listener
		// therefore receives either onTaskCancelled or onTaskFinished, never both.
		if (taskFinishedListener != null)
			taskFinishedListener.onTaskCancelled(AsyncObservableTask.this);
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Called after the base class work, so a subclass that calls super last has finished its
		// own cleanup before the listener runs.
		if (taskFinishedListener != null)
			taskFinishedListener.onTaskFinished(AsyncObservableTask.this);
	}

}
