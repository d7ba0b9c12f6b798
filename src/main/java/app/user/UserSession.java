package app.user;

/**
 * Abstraction that contains the details of any type of user session
 */
public abstract class UserSession {
    protected String userId;
    protected long expiresAt;
    protected String refreshToken;
    protected String token;

    /**
     * Token required to access the current service
     *
     * @return String containing the token
     */
    public String getToken() {
        return token;
    }

    /**
     * Return the expiration time of this token, in milliseconds since the Unix epoch.
     *
     * @return the time at which this token expires
     */
    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * If available, the refresh token that can be used to
     * generate new access tokens
     *
     * @return String containing the refresh token
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Optional user ID associated with this account
     *
     * @return String containing the user ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Key of the provider this account used
     *
     * @return String containing a key for the provider
     */
    public abstract String getProviderKey();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Sessions of different subclasses are never equal, even when their provider keys match.
        if (o == null || getClass() != o.getClass()) return false;

        UserSession account = (UserSession) o;

        // Equality rests on the provider key alone, so a set of sessions holds at most one session
        // per provider and class; a null key throws here.
        return getProviderKey().equals(account.getProviderKey());
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also compares only the provider key; the multiply by 31
        // does not change which sessions collide.
        int result = getProviderKey() != null ? getProviderKey().hashCode() : 0;
        result = 31 * result;

        return result;
    }
}
