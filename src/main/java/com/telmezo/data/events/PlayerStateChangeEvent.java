/*
 * Player state event that carries an optional error. Equality and hashing look at the state alone,
 * so events with the same state compare equal whatever their errors.
 */
package com.telmezo.data.events;

import com.telmezo.data.playback.players.Player;

import java.util.Objects;

public class PlayerStateChangeEvent implements PlayerEvent
{
  private final Player.State _state;
  
  private final Throwable _error;
  
  public PlayerStateChangeEvent(Player.State state, Throwable error)
  {
    _state = state;
    _error = error;
  }
  
  public Player.State getState()
  {
    return _state;
  }
  
  public Throwable getError()
  {
    return _error;
  }
  
  @Override
  public boolean equals(Object other) 
  {
    if(other instanceof PlayerStateChangeEvent)
    {
      PlayerStateChangeEvent event = (PlayerStateChangeEvent)other;
      // The error is ignored, so equal events may carry different errors. States are compared with
      // ==, so two null states also count as equal.
      return _state == event._state;
    }
    
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // Objects.hashCode gives 0 for a null state, which keeps it consistent with equals.
    return Objects.hashCode(_state);
  }
  
  @Override
  public String toString()
  {
    // Only whether an error exists is shown, not the error itself.
    return "{ PlayerStateChangeEvent " + _state + ", hasError: " + (_error != null) + " }";
  }
}
