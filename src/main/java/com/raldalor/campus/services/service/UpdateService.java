package com.raldalor.campus.services.service;

/**
 * Returns whether the server reports an update for the given client version.
 */
public interface UpdateService {
    public boolean update(String version);
}
