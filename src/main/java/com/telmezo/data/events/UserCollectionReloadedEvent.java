/*
 * Carries which UserCollection type was reloaded, as the payload of USER_COLLECTION_RELOADED.
 * create simply forwards to the constructor.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.UserCollection;

/**
 * A certain user collection has been reloaded.
 *
 */
public class UserCollectionReloadedEvent
{
	private final UserCollection.Type _type;
	
	public UserCollectionReloadedEvent(UserCollection.Type type)
	{
		_type = type;
	}
	
	public static UserCollectionReloadedEvent create(UserCollection.Type type)
	{
		return new UserCollectionReloadedEvent(type);
	}
}
