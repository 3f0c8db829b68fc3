package togo.zpj.Bean;

/**
 * Sign-in response. Its data is never read (the user is kept by ProfileDataSource), so only error
 * and message are kept.
 */
public class LoginBean extends BaseBean {
}
