/*
 * Turns an 81-field grid into a Sudoku entry screen and solver. onCreate maps each field into the
 * et array and attaches the listeners. The text watcher moves focus to the next cell after each
 * edit. Clear empties every field. Solve copies the fields into the shared nums array, rejects
 * grids with repeated digits, then fills empty cells by recursive backtracking over nums and
 * writes the result back to the fields. The menu's about item opens the About activity.
 */
package com.norvirel.bluecatsudoku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    /**
     * Working grid for the solver, indexed [row][column]; 0 means an empty cell and 1 to 9 are
     * placed digits. The solve listener fills it from the fields on each click.
     */
    int nums[][]=new int[9][9];
    /**
     * Input fields in the same [row][column] layout as nums, filled in onCreate. Every listener
     * assumes all 81 entries are non-null.
     */
    EditText et[][]=new EditText[9][9];
    Button btClear,btSolve;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Layout ids run row by row, so id etN sits at row (N-1)/9 and column (N-1)%9. For
        // example, et41 is at row 4, column 4, the centre cell.
        et[0][0]=(EditText)findViewById(R.id.et1);
        et[0][1]=(EditText)findViewById(R.id.et2);
        et[0][2]=(EditText)findViewById(R.id.et3);
        et[0][3]=(EditText)findViewById(R.id.et4);
        et[0][4]=(EditText)findViewById(R.id.et5);
        et[0][5]=(EditText)findViewById(R.id.et6);
        et[0][6]=(EditText)findViewById(R.id.et7);
        et[0][7]=(EditText)findViewById(R.id.et8);
        et[0][8]=(EditText)findViewById(R.id.et9);
        et[1][0]=(EditText)findViewById(R.id.et10);
        et[1][1]=(EditText)findViewById(R.id.et11);
        et[1][2]=(EditText)findViewById(R.id.et12);
        et[1][3]=(EditText)findViewById(R.id.et13);
        et[1][4]=(EditText)findViewById(R.id.et14);
        et[1][5]=(EditText)findViewById(R.id.et15);
        et[1][6]=(EditText)findViewById(R.id.et16);
        et[1][7]=(EditText)findViewById(R.id.et17);
        et[1][8]=(EditText)findViewById(R.id.et18);
        et[2][0]=(EditText)findViewById(R.id.et19);
        et[2][1]=(EditText)findViewById(R.id.et20);
        et[2][2]=(EditText)findViewById(R.id.et21);
        et[2][3]=(EditText)findViewById(R.id.et22);
        et[2][4]=(EditText)findViewById(R.id.et23);
        et[2][5]=(EditText)findViewById(R.id.et24);
        et[2][6]=(EditText)findViewById(R.id.et25);
        et[2][7]=(EditText)findViewById(R.id.et26);
        et[2][8]=(EditText)findViewById(R.id.et27);
        et[3][0]=(EditText)findViewById(R.id.et28);
        et[3][1]=(EditText)findViewById(R.id.et29);
        et[3][2]=(EditText)findViewById(R.id.et30);
        et[3][3]=(EditText)findViewById(R.id.et31);
        et[3][4]=(EditText)findViewById(R.id.et32);
        et[3][5]=(EditText)findViewById(R.id.et33);
        et[3][6]=(EditText)findViewById(R.id.et34);
        et[3][7]=(EditText)findViewById(R.id.et35);
        et[3][8]=(EditText)findViewById(R.id.et36);
        et[4][0]=(EditText)findViewById(R.id.et37);
        et[4][1]=(EditText)findViewById(R.id.et38);
        et[4][2]=(EditText)findViewById(R.id.et39);
        et[4][3]=(EditText)findViewById(R.id.et40);
        et[4][4]=(EditText)findViewById(R.id.et41);
        et[4][5]=(EditText)findViewById(R.id.et42);
        et[4][6]=(EditText)findViewById(R.id.et43);
        et[4][7]=(EditText)findViewById(R.id.et44);
        et[4][8]=(EditText)findViewById(R.id.et45);
        et[5][0]=(EditText)findViewById(R.id.et46);
        et[5][1]=(EditText)findViewById(R.id.et47);
        et[5][2]=(EditText)findViewById(R.id.et48);
        et[5][3]=(EditText)findViewById(R.id.et49);
        et[5][4]=(EditText)findViewById(R.id.et50);
        et[5][5]=(EditText)findViewById(R.id.et51);
        et[5][6]=(EditText)findViewById(R.id.et52);
        et[5][7]=(EditText)findViewById(R.id.et53);
        et[5][8]=(EditText)findViewById(R.id.et54);
        et[6][0]=(EditText)findViewById(R.id.et55);
        et[6][1]=(EditText)findViewById(R.id.et56);
        et[6][2]=(EditText)findViewById(R.id.et57);
        et[6][3]=(EditText)findViewById(R.id.et58);
        et[6][4]=(EditText)findViewById(R.id.et59);
        et[6][5]=(EditText)findViewById(R.id.et60);
        et[6][6]=(EditText)findViewById(R.id.et61);
        et[6][7]=(EditText)findViewById(R.id.et62);
        et[6][8]=(EditText)findViewById(R.id.et63);
        et[7][0]=(EditText)findViewById(R.id.et64);
        et[7][1]=(EditText)findViewById(R.id.et65);
        et[7][2]=(EditText)findViewById(R.id.et66);
        et[7][3]=(EditText)findViewById(R.id.et67);
        et[7][4]=(EditText)findViewById(R.id.et68);
        et[7][5]=(EditText)findViewById(R.id.et69);
        et[7][6]=(EditText)findViewById(R.id.et70);
        et[7][7]=(EditText)findViewById(R.id.et71);
        et[7][8]=(EditText)findViewById(R.id.et72);
        et[8][0]=(EditText)findViewById(R.id.et73);
        et[8][1]=(EditText)findViewById(R.id.et74);
        et[8][2]=(EditText)findViewById(R.id.et75);
        et[8][3]=(EditText)findViewById(R.id.et76);
        et[8][4]=(EditText)findViewById(R.id.et77);
        et[8][5]=(EditText)findViewById(R.id.et78);
        et[8][6]=(EditText)findViewById(R.id.et79);
        et[8][7]=(EditText)findViewById(R.id.et80);
        et[8][8]=(EditText)findViewById(R.id.et81);
        // The watcher is attached only after all 81 lookups, because it searches the whole et
        // array for the focused field.
        for(int i=0;i<9;i++)
            for(int j=0;j<9;j++)
                et[i][j].addTextChangedListener(et_Watcher);
        btClear=(Button)findViewById(R.id.bt_1);
        btSolve=(Button)findViewById(R.id.bt_2);
        btClear.setOnClickListener(btClear_Listener);
        btSolve.setOnClickListener(btSolve_Listener);
        Toast.makeText(this, R.string.tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            // Only the about item starts an activity; any other item id falls through and is still
            // reported as handled by returning true.
            case R.id.about:
            {
                Intent abt = new Intent();
                abt.setClass(MainActivity.this,About.class);
                startActivity(abt);
            }
        }
        return true;
    }
    /**
     * Shared by all 81 fields; only afterTextChanged does any work.
     */
    TextWatcher et_Watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher has no reference to the field that changed, so it uses the focused field
            // instead and locates it by identity in et.
            EditText now=(EditText) getWindow().getDecorView().findFocus();
            for(int i=0;i<9;i++)
                for(int j=0;j<9;j++)
                    if(et[i][j]==now)
                    {
                        // Typing 0 empties the cell, which keeps nums to 0 for "empty" when Solve
                        // reads it.
                        if(now.getText().toString().equals("0"))
                            now.setText("");
                        // Focus moves to the next cell in reading order and wraps at the end of a
                        // row. For example, [2][8] goes to [3][0]. The last cell [8][8] keeps
                        // focus.
                        if(i!=8||j!=8)
                        {
                            if(j==8) {
                                i++;
                                j=0;
                            }else
                                j++;
                            et[i][j].requestFocus();
                        }
                    }
        }
    };
    public View.OnClickListener btClear_Listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int i=0;i<9;i++)
                for(int j=0;j<9;j++)
                    et[i][j].setText("");
            // Focus goes back to the top-left cell, ready for new input.
            et[0][0].requestFocus();
        }
    };
    public View.OnClickListener btSolve_Listener=new View.OnClickListener() {
        // Returns false when a row, column or 3x3 box holds the same nonzero digit twice. Each
        // unit gets a fresh flag array indexed by digit. Index 0 marks empty cells and is never
        // treated as a clash.
        boolean precheck()
        {
            for(int i=0;i<9;i++)
            {
                boolean flag[]=new boolean[10];
                for(int j=0;j<9;j++)
                {
                    if(flag[nums[i][j]]&&nums[i][j]!=0)
                        return false;
                    flag[nums[i][j]]=true;
                }
            }
            for(int j=0;j<9;j++)
            {
                boolean flag[]=new boolean[10];
                for(int i=0;i<9;i++)
                {
                    if(flag[nums[i][j]]&&nums[i][j]!=0)
                        return false;
                    flag[nums[i][j]]=true;
                }
            }
            // ii and jj pick the box, and i and j walk inside it. For example, ii=1 and jj=2 cover
            // rows 3 to 5 and columns 6 to 8.
            for(int ii=0;ii<3;ii++)
                for(int jj=0;jj<3;jj++)
                {
                    boolean flag[]=new boolean[10];
                    for(int i=0;i<3;i++)
                        for(int j=0;j<3;j++)
                        {
                            if(flag[nums[ii*3+i][jj*3+j]]&&nums[ii*3+i][jj*3+j]!=0)
                                return false;
                            flag[nums[ii*3+i][jj*3+j]]=true;
                        }
                }
            return true;
        }
        // Tells whether digit put can go at row x, column y given the current nums. It expects
        // nums[x][y] to be 0; otherwise the row scan would find the cell's own value.
        boolean check(int x,int y,int put)
        {
            for(int i=0;i<9;i++)
                if(nums[x][i]==put)
                    return false;
            for(int i=0;i<9;i++)
                if(nums[i][y]==put)
                    return false;
            // x/3*3 rounds down to the box's first row. For example, x=5 gives rows 3 to 5.
            for(int i=x/3*3;i<x/3*3+3;i++)
                for(int j=y/3*3;j<y/3*3+3;j++)
                    if(nums[i][j]==put)
                        return false;
            return true;
        }
        // Tries digits 1 to 9 in the empty cell at linear index num. For example, num=40 is row 4,
        // column 4. After placing a digit it skips to the next empty index and recurses. A failed
        // branch resets the cell to 0 before the next digit is tried, so nums stays consistent for
        // check.
        boolean backtrack(int num)
        {
            int x=num/9;
            int y=num%9;
            for(int i=1;i<=9;i++)
                if(check(x,y,i))
                {
                    nums[x][y]=i;
                    int j=num+1;
                    // Cells filled by the user or by earlier recursion are skipped, so only empty
                    // cells are ever guessed.
                    while(j<81&&nums[j/9][j%9]>0)
                        j++;
                    // Reaching index 81 means no empty cell remains, so the grid is complete and
                    // the true result propagates up unchanged.
                    if(j==81)
                        return true;
                    else {
                        if(backtrack(j))
                            return true;
                        else
                            nums[x][y]=0;
                    }
                }
            // No digit fits here, which tells the caller to try its next candidate.
            return false;
        }
        @Override
        public void onClick(View v) {
            // Empty text becomes 0; any other text is parsed as an integer into nums.
            for(int i=0;i<9;i++)
                for(int j=0;j<9;j++)
                    nums[i][j]=et[i][j].getText().toString().equals("")?0:Integer.valueOf(et[i][j].getText().toString());
            //precheck
            if(precheck()) {
                // The search starts at the first empty cell, and the break stops the scan after
                // one solve attempt. A grid with no empty cell never reaches backtrack, so neither
                // the fields nor a toast change.
                for (int i = 0; i < 81; i++)
                    if (nums[i / 9][i % 9] == 0) {
                        if(backtrack(i))
                        {
                            for(int j=0;j<9;j++)
                                for(int k=0;k<9;k++)
                                    et[j][k].setText(String.valueOf(nums[j][k]));
                        }
                        else
                            Toast.makeText(MainActivity.this, R.string.noanswer, Toast.LENGTH_SHORT).show();
                        // Leaves the outer scan once backtrack has run, whatever it returned.
                        break;
                    }
            }else
                Toast.makeText(MainActivity.this, R.string.noanswer, Toast.LENGTH_SHORT).show();
        }
    };
}
