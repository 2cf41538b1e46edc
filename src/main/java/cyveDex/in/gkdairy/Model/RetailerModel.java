package cyveDex.in.gkdairy.Model;

import org.json.JSONObject;

/**
 * A row shown by ViewAdapter: a shop order (with its quantities as a JSON object), a shop, or one
 * product line of an order (category as name, subcategory as address, quantity as phone).
 */
public class RetailerModel {
    private String rsoid;
    private String shopid;
    private String orderdate;
    private String name;
    private String address;
    private String phone;
    private String purchaseId;
    private JSONObject object;

    public RetailerModel(String rsoid, String shopid, String orderdate, String name, String address,
                         String phone, String purchaseId, JSONObject object) {
        this.rsoid = rsoid;
        this.shopid = shopid;
        this.orderdate = orderdate;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.purchaseId = purchaseId;
        this.object = object;
    }

    public RetailerModel(String rsoid, String shopid, String name, String address, String phone) {
        this(rsoid, shopid, null, name, address, phone, null, null);
    }

    public String getRsoid() {
        return rsoid;
    }

    public String getShopid() {
        return shopid;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public JSONObject getObject() {
        return object;
    }
}
