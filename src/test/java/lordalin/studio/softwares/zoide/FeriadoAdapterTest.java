package lordalin.studio.softwares.zoide;

import static lordalin.studio.softwares.zoide.TestSupport.layOut;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 12: the holiday list in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class FeriadoAdapterTest {

    private static String textAt(RecyclerView list, int row, int id) {
        layOut(list, 800);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsDayMonthAndNameAndReplacesTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FeriadoAdapter adapter = new FeriadoAdapter(new ArrayList<>(Arrays.asList(
                new Feriado("2025-12-25", "Natal"), new Feriado("2025-01-01", "Confraternização Universal"))));
        list.setAdapter(adapter);
        activity.setContentView(list);

        assertEquals("25/12", textAt(list, 0, R.id.tvDataFeriado));
        assertEquals("Natal", textAt(list, 0, R.id.tvNomeFeriado));
        assertEquals("01/01", textAt(list, 1, R.id.tvDataFeriado));
        assertEquals("Confraternização Universal", textAt(list, 1, R.id.tvNomeFeriado));

        // A date not in three parts leaves the date view as it was; the name still shows.
        adapter.updateFeriados(Arrays.asList(new Feriado("2026-04-21", "Tiradentes"), new Feriado("sem data", "Carnaval")));
        assertEquals(2, adapter.getItemCount());
        assertEquals("Tiradentes", textAt(list, 0, R.id.tvNomeFeriado));
        assertEquals("21/04", textAt(list, 0, R.id.tvDataFeriado));
        assertEquals("Carnaval", textAt(list, 1, R.id.tvNomeFeriado));
        assertEquals("01/01", textAt(list, 1, R.id.tvDataFeriado));
    }
}
