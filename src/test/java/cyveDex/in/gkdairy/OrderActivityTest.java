package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderActivityTest extends ScreenTest {

    @Test
    public void listsTheProducts() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        Intent intent = new Intent(app, OrderActivity.class).putExtra("shopid", "SH1").putExtra("title", "Balaji Stores");
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        TextView name = list.getChildAt(0).findViewById(R.id.name);
        assertEquals("SM", name.getText().toString());
    }
}
