/*
 * Drives MainActivity under Robolectric the way a user would, through its 9x9 grid of cells and
 * its clear and solve buttons. It then checks the grid, the focused cell and the toasts the
 * activity shows. Each test gets a fresh activity from open, so no grid state carries over between
 * tests. The helpers work together: type and enter write digits with focus set first, grid reads
 * the board back as an 81-character string, and focused finds the cell that holds focus after an
 * entry. The last test follows the options menu through to the About screen.
 */
package com.norvirel.bluecatsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void open() {
        // setup takes the activity through its lifecycle to a visible state, which start relies on
        // when it checks that cells and buttons have a nonzero height.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types a digit into a cell as a user does: the cell has focus when its text changes. */
    void type(int i, int j, String digit) {
        // Focus is set before the text, because the focus checks in entryMovesFocusInRowMajorOrder
        // expect the next cell to follow the one just typed in.
        activity.et[i][j].requestFocus();
        activity.et[i][j].setText(digit);
    }

    /** The grid as 81 characters, '.' for an empty cell. */
    String grid() {
        StringBuilder cells = new StringBuilder();
        for (EditText[] row : activity.et)
            for (EditText cell : row)
                cells.append(cell.getText().length() == 0 ? "." : cell.getText());
        return cells.toString();
    }

    EditText focused() {
        return (EditText) activity.getWindow().getDecorView().findFocus();
    }

    @Test
    public void start() {
        assertEquals(".".repeat(81), grid());
        assertTrue(activity.et[8][8].getHeight() > 0);
        assertTrue(activity.btClear.getHeight() > 0 && activity.btSolve.getHeight() > 0);
        // The tips toast is the latest one right after setup, so the activity shows it at
        // start-up.
        assertEquals(activity.getString(R.string.tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryMovesFocusInRowMajorOrder() {
        type(0, 0, "5");
        assertEquals(activity.et[0][1], focused());
        // The last cell of row 2 hands focus to the first cell of row 3, so focus wraps across
        // rows.
        type(2, 8, "7");
        assertEquals(activity.et[3][0], focused());
        // Cell (8,8) has no next cell, so focus stays where it is.
        type(8, 8, "9");
        assertEquals(activity.et[8][8], focused());
        // Zero is not a sudoku digit: the cell stays empty, yet focus still moves on to (4,5).
        type(4, 4, "0");
        assertEquals("", activity.et[4][4].getText().toString());
        assertEquals(activity.et[4][5], focused());
    }

    static final String PUZZLE =
            "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
    static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    /** Types each digit of an 81-character grid, '.' for an empty cell, into its cell. */
    void enter(String digits) {
        // n runs over the cells row by row, with n / 9 as the row and n % 9 as the column, so n =
        // 10 is cell (1,1).
        for (int n = 0; n < 81; n++)
            if (digits.charAt(n) != '.')
                type(n / 9, n % 9, digits.substring(n, n + 1));
    }

    @Test
    public void solveFillsGridKeepingGivens() {
        enter(PUZZLE);
        activity.btSolve.performClick();
        // SOLUTION keeps every given of PUZZLE in place, so one equality shows both that the
        // givens were kept and that every blank was filled.
        assertEquals(SOLUTION, grid());
    }

    void assertNoAnswer(String digits) {
        enter(digits);
        // Toasts from earlier steps are dropped, so the check below sees only the toast from this
        // solve.
        ShadowToast.reset();
        activity.btSolve.performClick();
        assertEquals(activity.getString(R.string.noanswer), ShadowToast.getTextOfLatestToast());
        // When no answer exists, the grid must be left exactly as typed.
        assertEquals(digits, grid());
        // Clearing lets the next call start from an empty grid within the same test.
        activity.btClear.performClick();
    }

    @Test
    public void solveRejectsRepeatsAndGridsWithNoSolution() {
        // Full grids with one swap, so that only one rule sees the repeat and no search runs.
        // Cells 0 and 9 swapped: rows 0 and 1 repeat, their column and box don't.
        assertNoAnswer(SOLUTION.charAt(9) + SOLUTION.substring(1, 9) + SOLUTION.charAt(0) + SOLUTION.substring(10));
        // Cells 0 and 1 swapped: columns 0 and 1 repeat.
        assertNoAnswer(SOLUTION.charAt(1) + "" + SOLUTION.charAt(0) + SOLUTION.substring(2));
        // Rows 0 and 3 swapped: only boxes repeat.
        assertNoAnswer(SOLUTION.substring(27, 36) + SOLUTION.substring(9, 27) + SOLUTION.substring(0, 9) + SOLUTION.substring(36));
        // No repeat, but (0,8) can hold no digit: row 0 has 1 to 8 and column 8 has the 9.
        assertNoAnswer("12345678.........9" + ".".repeat(63));
    }

    @Test
    public void clearEmptiesGridAndFocusesFirstCell() {
        type(3, 3, "4");
        type(8, 8, "2");
        activity.btClear.performClick();
        assertEquals(".".repeat(81), grid());
        assertEquals(activity.et[0][0], focused());
    }

    @Test
    public void aboutMenuItemOpensAbout() {
        // The PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into, without
        // needing an action bar.
        Menu menu = new PopupMenu(activity, activity.btClear).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        // Robolectric records the intent passed to startActivity instead of launching it, so the
        // target class can be read from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), next.getComponent().getClassName());
        // Building About from that intent checks that the started screen really shows the about
        // text, exactly once.
        About about = Robolectric.buildActivity(About.class, next).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(shown, about.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
