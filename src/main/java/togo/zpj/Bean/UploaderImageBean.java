package togo.zpj.Bean;

/**
 * Response of saving the profile. Only error is read, as a String compared with "8001".
 */
public class UploaderImageBean {
    public String error;
}
