/*
 * Tracks the update state of each card in a frame and offers three lookups over the same entries:
 * by URI, by hardware slot id, and by slot number through an array. Adding an entry assigns its
 * slot number and parent, stores it in both maps, and rebuilds the array from the URI map.
 * Notification goes from the frame down to each card state in the array that reports a change.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.CardUpdateState;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.FrameUpdateState;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.CardUpdateStateData;
import com.briberia.monako.data.entity.FrameUpdateStateData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

public class FrameUpdateStateDataImpl extends AbstractProbingData implements FrameUpdateStateData
{

   /**
    * A shared zero-length array, so lookups made before the first add see an empty result rather
    * than null.
    */
   private static final CardUpdateStateData[] EMPTY = new CardUpdateStateData[0];

   // Collection(URINode, CardUpdateStateData)
   private Map cardUpdateStateMap    = new Hashtable();
   /**
    * Keyed by hardware slot id; a later entry with the same id replaces the earlier one here.
    */
   private Map cardHardIdLookup      = new Hashtable();
   /**
    * Starts at -1, so the first rebuild sizes the array to slotNumber+1. It only grows, never
    * shrinks.
    */
   private MutableInt  maxSlotNumber   = new MutableInt(-1);
   private CardUpdateStateData[] cardSlotNumberLookup = EMPTY;

   // *************************
   // Constructors
   // *************************
   public FrameUpdateStateDataImpl(URINode fusUri, String name, String desc, DataRegistry dataRegistry, String updateId )
   {
      super( fusUri, DataClassEnum.FRAME_UPDATE_STATE, name, desc, FrameUpdateState.NORMALIZED_PROPS, null, dataRegistry, updateId );
   }


   // *************************
   // Private method(s)
   // *************************

   private void rebuildSlotNumberLookup( int aSlotNumber )
   {
      // Update the biggest slot number (if necessary)
      if( aSlotNumber > maxSlotNumber.intValue() )
      {
         maxSlotNumber.setValue( aSlotNumber );
      }

      // Rebuild the lookup array
      cardSlotNumberLookup = new CardUpdateStateData[maxSlotNumber.intValue()+1];
      // The array is rebuilt from scratch each time. Adding slots 3 then 1 gives max 3 and an
      // array of length 4, with cells 1 and 3 filled and cells 0 and 2 null. A negative slot
      // number raises ArrayIndexOutOfBoundsException.
      for( Iterator iter = cardUpdateStateMap.values().iterator(); iter.hasNext(); )
      {
         CardUpdateStateData cusd = (CardUpdateStateData)iter.next();
         // If two entries share a slot number, the one iterated last fills the cell, and Hashtable
         // iteration order is unspecified.
         cardSlotNumberLookup[cusd.getSlotNumber()] = cusd;
      }
   }


   // *************************
   // Public method(s)
   // *************************
   /**
    * @see FrameUpdateStateData#addCardUpdateStateData(int, CardUpdateStateData)
    */
   public void addCardUpdateStateData(int aSlotNumber, CardUpdateStateData theCardUpdateStateData ) throws DataException
   {
      // Check param
      assert( theCardUpdateStateData.getHardSlotId() != null ) : "The theCardUpdateStateData HW slot id attribute can not be null" ;

      // Set Slot number and parent
      theCardUpdateStateData.setSlotNumber( aSlotNumber );
      // The slot number is assigned before the rebuild below, which indexes each entry by
      // getSlotNumber.
      theCardUpdateStateData.setParent( this );

      // Update the corresponding data structure
      cardUpdateStateMap.put( theCardUpdateStateData.getURI(), theCardUpdateStateData );
      Integer hwSlotId = theCardUpdateStateData.getHardSlotId();
      cardHardIdLookup.put( hwSlotId, theCardUpdateStateData );
      // Runs on every add, so each add costs one pass over all stored entries.
      rebuildSlotNumberLookup( aSlotNumber );
   }


   /**
    * @see com.briberia.monako.data.FrameUpdateState#getCardUpdateStates()
    */
   public CardUpdateState[] getCardUpdateStates()
   {
      // Returns the internal array itself, with null cells for unused slot numbers. The next add
      // replaces it with a new array.
      return cardSlotNumberLookup;
   }

   /**
    * Also notifies the changed card update states.
    */
   public void notifyListeners()
   {
      // The frame's own listeners are notified first, then each card state with a pending change,
      // in slot-number order.
      super.notifyListeners();
      for( int i=0; i<cardSlotNumberLookup.length; i++ )
      {
         if( (cardSlotNumberLookup[i] != null) && cardSlotNumberLookup[i].hasChanged() )
         {
            cardSlotNumberLookup[i].notifyListeners();
         }
      }
   }

   /**
    * Also notifies the changed card update states.
    */
   public void notifyListeners(Object arg)
   {
      super.notifyListeners(arg);
      // Same order as the no-argument form, with the argument passed on to each card state.
      for( int i=0; i<cardSlotNumberLookup.length; i++ )
      {
         if( (cardSlotNumberLookup[i] != null) && cardSlotNumberLookup[i].hasChanged() )
         {
            cardSlotNumberLookup[i].notifyListeners( arg );
         }
      }
   }


   /**
    * @see FrameUpdateStateData#getCardUpdateState(int)
    */
   public CardUpdateState getCardUpdateState(int aSlotNumber)
   {
      // There is no range check: a number below 0 or above the largest stored slot number throws
      // ArrayIndexOutOfBoundsException, and an unused number within range returns null.
      return cardSlotNumberLookup[aSlotNumber];
   }

   /**
    * @see com.briberia.monako.data.FrameUpdateState#getCardUpdateState(java.lang.Integer)
    */
   public CardUpdateState getCardUpdateState(Integer aHardId)
   {
      // Returns null for an unknown hard id.
      return (CardUpdateState)cardHardIdLookup.get( aHardId );
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      // Shows only the class name and the URI, not the card states.
      return FrameUpdateStateDataImpl.class.getName()+"[" + super.getURI() + "]";
   }

}
