package togo.zpj.foundation.bridge.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Json 反序列化后对象
 */
public class JsBridgeResponse {

    /**
     * 错误码
     * 成功：0
     * 失败：1
     */
    private int error;

    /**
     * 描述信息
     */
    private String message;

    /**
     * 数据类型 js 和 java 对应关系如下
     * js : object      <--- java : Map<String, Object>
     * js : string      <--- java : String
     * js : number      <--- java : Float
     * js : boolean     <--- java : Boolean
     * js : array       <--- java : List<Object>
     * js : ?           <--- java : Date、Byte、List、Map
     */
    private Map data;

    int getError() {
        return error;
    }

    /**
     * Any nonzero code is collapsed to 1, so only 0 or 1 is stored: setError(404) stores 1. The
     * three-argument constructor stores error as given, without this collapsing.
     */
    void setError(int error) {
        if (0 != error) {
            this.error = 1;
        } else {
            this.error = error;
        }
    }

    String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    Map getData() {
        return data;
    }

    void setData(Map data) {
        this.data = data;
    }

    JsBridgeResponse() {
    }

    public JsBridgeResponse(int error, String message, Map data) {
        this.error = error;
        this.message = message;
        this.data = data;
    }

    /**
     * error and message are always written; the data key is left out entirely when data is null.
     */
    public String toJson() {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("error", getError());
        params.put("message", getMessage());
        if (getData() != null) {
            params.put("data", getData());
        }
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }

    /**
     * Returns Object's default text, not JSON; toJson gives the JSON form.
     */
    @Deprecated
    @Override
    public String toString() {
        // use toJson() instead, or muti problems will occurs
        return super.toString();
    }
}
