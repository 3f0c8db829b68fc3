package togo.zpj.Bean;

/**
 * City of the caller's IP. No field of data is read, so only error and message are kept.
 */
public class IPCityBean extends BaseBean {
}
