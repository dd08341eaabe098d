package unnamed;

import java.util.TimerTask;

import kr.cylevia.recognitionlib.google.OCRTask;

/**
 * While the request runs, each tick moves the task's progress dialog on by a random step: the
 * request itself reports no progress.
 */
public final class ProgressTimerTask extends TimerTask {
   final OCRTask task;

   public ProgressTimerTask(OCRTask task) {
      this.task = task;
   }

   public final void run() {
      OCRTask.getProgressDialog(this.task).incrementProgressBy(OCRTask.getRandom(this.task).nextInt(10) + 1);
   }
}
