package cyveDex.in.gkdairy.Model;

import android.widget.EditText;

/**
 * One product line: type and size (e.g. "SM" and "500"), its picture, whether it is ticked, its
 * unit of measure, a preset quantity and the field that holds the quantity typed for it.
 */
public class OrderModel {
    private String type;
    private String ml;
    private int image;
    private boolean checked;
    private String measure;
    private int qty;
    private EditText litres;

    public OrderModel(String type, String ml, int image, boolean checked, String measure) {
        this.type = type;
        this.ml = ml;
        this.image = image;
        this.checked = checked;
        this.measure = measure;
    }

    public String getType() {
        return type;
    }

    public String getMl() {
        return ml;
    }

    public int getImage() {
        return image;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMeasure() {
        return measure;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public EditText getLitres() {
        return litres;
    }

    public void setLitres(EditText litres) {
        this.litres = litres;
    }
}
