package com.vallelix.storage;

import androidx.annotation.Nullable;

import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.module.data.model.api.response.NetworkResponse;
import com.vallelix.module.data.model.api.response.TagResponse;
import com.vallelix.module.data.model.api.response.UserResponse;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * The app's local store of what the backend answered: messages (filed under the containers they
 * belong to), groups, users, networks and tags. The observe methods emit the current value (null
 * when nothing is stored) and again after every change.
 */
public interface IDBHandler {

    // Users

    @Nullable
    UserResponse getActiveProfileUser();

    /** Stores the user, replacing any stored one with its eid; true also makes it the active profile user. */
    void replaceUser(UserResponse user, boolean isActiveProfileUser);

    @Nullable
    UserResponse getUser(String eid);

    Flow<UserResponse> observeActiveProfileUser();

    Flow<UserResponse> observeUser(String eid);

    /** Stores the users and lists them, in this order, after the ones already in the collection. */
    void addUsersToCollection(String collectionEid, List<UserResponse> users);

    Flow<List<UserResponse>> observeUsersInCollection(String collectionEid);

    // Messages

    @Nullable
    MessageResponse getMessage(String eid);

    /** Stores the message (a null message is ignored) and files it under each container id. */
    void addMessage(@Nullable MessageResponse message, String... containerIds);

    /** Removes the message and takes it out of every container. */
    void removeMessage(String eid);

    Flow<MessageResponse> observeMessage(String eid);

    List<MessageResponse> getMessagesInContainer(String containerId);

    Flow<List<MessageResponse>> observeMessagesInContainer(String containerId);

    // Groups

    @Nullable
    GroupResponse getGroup(String eid);

    void addGroup(GroupResponse group);

    // Networks

    @Nullable
    NetworkResponse getNetwork(String eid);

    void addNetwork(NetworkResponse network);

    Flow<NetworkResponse> observeNetwork(String eid);

    // Tags

    /** Replaces the network's stored tags. */
    void saveTags(String networkEid, List<TagResponse> tags);

    List<TagResponse> getTags(String networkEid);
}
