package cyveDex.in.gkdairy.Model;

import java.util.HashMap;
import java.util.List;

/**
 * The acknowledgement of a received distributor order, sent as a JSON body: "delivered", or
 * "issue" with one Issue_item per reported product.
 */
public class Acknowledge {
    public String acknowledgement;
    public String dstr_id;
    public List<Issue_item> issue;
    public String order_date;
    public String status;
    public String order_id;

    /**
     * A product's report: the kind of issue, the quantities ordered and received, a description
     * and the stored names of its uploaded photos, keyed by their index.
     */
    public static class Issue_item {
        public String description;
        public String issue;
        public String ordered;
        public String product;
        public String received;
        public HashMap<String, String> image;
    }
}
