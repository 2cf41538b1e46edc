package cyveDex.in.gkdairy.Model;

/**
 * One distributor order in a list: its id, the shop fields, its date, whether it has been
 * acknowledged ("0" or "1") and the reason given when it was cancelled.
 */
public class ListofOrders {
    private String order_id;
    private String shopid;
    private String name;
    private String area;
    private String phone;
    private String order_date;
    private String isacknowledged;
    private String reason;

    public ListofOrders(String order_id, String shopid, String name, String area, String phone,
                        String order_date, String isacknowledged, String reason) {
        this.order_id = order_id;
        this.shopid = shopid;
        this.name = name;
        this.area = area;
        this.phone = phone;
        this.order_date = order_date;
        this.isacknowledged = isacknowledged;
        this.reason = reason;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getIsacknowledged() {
        return isacknowledged;
    }

    public String getReason() {
        return reason;
    }
}
