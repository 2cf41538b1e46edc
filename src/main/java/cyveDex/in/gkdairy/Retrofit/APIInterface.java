/*
 * Declares the acknowledgement call, which POSTs an Acknowledge body and reads the reply into an
 * AcknowledgeResponse.
 */
package cyveDex.in.gkdairy.Retrofit;

import cyveDex.in.gkdairy.Model.Acknowledge;
import cyveDex.in.gkdairy.Model.AcknowledgeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIInterface {
    @POST("disAcknowledge.php")
    Call<AcknowledgeResponse> sendacknowledgw(@Body Acknowledge acknowledge);
}
