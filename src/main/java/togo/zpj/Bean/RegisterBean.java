/*
 * Register response: error and message strings and data holding a nickname.
 */
package togo.zpj.Bean;

public class RegisterBean {
    public String error;
    public String message;

    public RegisterData data;

    /**
     * Includes RegisterData's toString; a null data prints as null.
     */
    @Override
    public String toString() {
        return "RegisterBean{" +
                "error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Inner class, so each instance keeps a reference to its RegisterBean.
     */
    public class RegisterData {
        public String nickname;

        @Override
        public String toString() {
            return "RegisterData{" +
                    "nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
