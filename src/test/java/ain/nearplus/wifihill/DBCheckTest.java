/*
 * Tests the startup database check in DBCheck across three cases. A missing database prompts
 * installation of the bundled copy, a complete one goes straight to TabMain, and one missing its
 * table prompts reinstallation. Each case starts the activity, answers the latest dialog if there
 * is one, runs the main looper, and then checks the next started activity.
 */
package ain.nearplus.wifihill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.test.Device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DBCheckTest {
	private DBCheck start() {
		return Robolectric.buildActivity(DBCheck.class).setup().get();
	}

	/**
	 * Takes the latest dialog and fails unless its message matches the given string resource, so
	 * the right prompt is confirmed before any button is pressed.
	 */
	private AlertDialog dialog(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getContext().getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void noDatabaseAsksToInstallTheBundledOne() {
		Device.clean();
		DBCheck cancelled = start();
		// Declining finishes the activity without starting anything. The database is still absent,
		// so the second start shows the same prompt.
		dialog(R.string.db_install_message).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());

		DBCheck activity = start();
		dialog(R.string.db_install_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TabMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DataBaseHelper db = new DataBaseHelper(activity);
		// Once the bundled copy is in place, checkDataBase and databaseTableCheck both report 1.
		assertEquals(1, db.checkDataBase());
		db.openDataBaseReadWrite();
		assertEquals(1, db.databaseTableCheck());
		db.close();
	}

	@Test
	public void goodDatabaseOpensTabMainAtOnce() throws Exception {
		Device.install().close();
		DBCheck activity = start();
		assertEquals(TabMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// On this path no dialog was ever shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void databaseWithoutItsTableAsksToReinstall() throws Exception {
		DataBaseHelper db = Device.install();
		// Drops the table while keeping the database file, which DBCheck treats as an abnormal
		// install.
		db.droptable();
		db.close();
		DBCheck activity = start();
		dialog(R.string.unnormal_install_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TabMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
