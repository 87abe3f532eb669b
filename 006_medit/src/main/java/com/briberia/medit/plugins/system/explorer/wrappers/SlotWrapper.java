/*
 * Shows one equipment slot as an explorer tree node and lets a catalog card be dropped into it or
 * removed from it. The slot block is the source of truth: updateCard re-reads its card block into
 * currentCardBlock and derives the node icon and label from it, so every equipment change here is
 * followed by updateCard and a tree-model refresh. Inserting first calls delete to empty the slot,
 * then runs the equipment insert as a task under MEditTaskManager, and reloads the node when that
 * task reports DONE. The cards offered for the slot are built once from the equipment's cardware
 * list and cached.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.framework.MEditTaskRunnable;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.CardType;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.InvalidCardException;
import com.briberia.monako.sam.hat.SlotBlock;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.util.SwingWorker;

/**
 * An entity that represents a slot
 */
@SuppressWarnings("unused")
public class SlotWrapper extends BlockWrapper<SlotBlock> {

    private static final Log log = LogFactory.getLog(SlotWrapper.class);

// ----------------------------------------------------------------------------
//
//	Constants
//
// ----------------------------------------------------------------------------

	public static final String EMPTY_SLOT				= "emptySlot";
	/**
	 * Icon type keys for MEditIconUtilities: this one for a slot that holds a card, EMPTY_SLOT
	 * above for one that does not.
	 */
	public static final String FULL_SLOT				= "fullSlot";

// ----------------------------------------------------------------------------
//
//	Members
//
// ----------------------------------------------------------------------------

	protected List<CatalogEntry>		acceptedCards;
	/**
	 * Card block last read from the slot block by updateCard; null means the slot counts as empty.
	 * acceptedCards above caches getChildCatalogEntries once built.
	 */
	private CardBlock               currentCardBlock;

// ----------------------------------------------------------------------------
//
//	Constructor
//
// ----------------------------------------------------------------------------

	public SlotWrapper(SystemNode node, SlotBlock block) {
        super(node, block);

		// Sets the first icon and label from whatever card the slot block already holds.
		updateCard();
	}

	@Override
	public void addTypes(List<String> flavors) {
		super.addTypes(flavors);

		Slot slot = block.getSlot();

		// Adds the slot's cardware id as one more type after those of the superclass.
		flavors.add(slot.getCardwareId());
	}

// ----------------------------------------------------------------------------
//
//	Override Abstracts
//
// ----------------------------------------------------------------------------

    public Card getCard() {
        // Null while the slot is empty.
        Card card = null;
        if (currentCardBlock != null){
            card = currentCardBlock.getCard();
        }
        return card;
    }

    private boolean isVirtual(){
        // A slot counts as virtual only while it holds a card, so an empty virtual slot gets the
        // normal empty-slot icon.
        return (currentCardBlock != null && currentCardBlock.getSlotBlock().getSlot().isVirtual());
    }

	private synchronized void updateCard(){
        // Re-reads the card from the model instead of trusting the field, so this call also
        // resyncs after delete has cleared it.
        currentCardBlock = block.getCardBlock();
		if (isVirtual()){
			// Virtual slots that hold a card show no icon at all.
			setIcon(null);
		}
		else if (currentCardBlock == null){
			updateIcon(EMPTY_SLOT);
		}
		else{
			updateIcon(FULL_SLOT);
		}
		String name = block.getSlot().getName();
		//a virtual slot can have the card, but don't have to show it!
		if (currentCardBlock != null && !isVirtual()){
			// Example: slot "S1" holding card "C" shows "S1 - C"; a virtual slot keeps plain "S1".
			name = name + " - " + currentCardBlock.getCard().getName();
		}
		node.setText(name);

		// Tells the tree model the node changed so the new text and icon are repainted.
		node.getTreeModel().nodeChanged(node);
	}

// ----------------------------------------------------------------------------
//
//	Override Imports
//
// ----------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	@Override
	public List<CatalogEntry> getChildCatalogEntries() {
		// A filled slot accepts nothing: a new empty list is returned and the cache is left alone.
		if (block.getCardBlock() != null){
			return new ArrayList<CatalogEntry>(0);
		}

		// Built on the first call with an empty slot and reused after that; later changes to card
		// types or cardware are not read again.
		if (acceptedCards == null){
			acceptedCards = new ArrayList<CatalogEntry>();
			Slot slot = block.getSlot();
			// Raw-list cast because getCardTypes is not typed as a List of CardType.
			for (CardType cardType : (List<CardType>) (List) slot.getCardTypes()){
				// Returns null when no cardware for this slot has the type's id, and that type is
				// then skipped.
				Card device = getCardForCardModel(cardType.getId(), slot.getId());
				if (device == null){
					continue;
				}
				// The flavor uses CatalogEntry as representation class and the card id as its
				// human-readable name.
				DataFlavor df = new DataFlavor(CatalogEntry.class, device.getId());
				acceptedCards.add(new CatalogEntry(device.getName(), device.getDescription(), device, df));
			}
		}

		return acceptedCards;
	}

	private Card getCardForCardModel(String cardId, String slotId) {
        SystemFile systemFile = SystemFile.getInstance();
        // Fetches all cardware this equipment allows in the given slot, then returns the first
        // card whose id equals cardId, or null.
        Card[] cardware = systemFile.getEquipment().getEquipmentConfig()
            .getCardware(systemFile.getEquipment().getId(), slotId);
            for (int j = 0; j < cardware.length; j++) {
                Card c = cardware[j];
                if (c.getId().equals(cardId)) {
                    return c;
                }
            }
        return null;
    }
    
	private void updateIcon(String type){
		ImageIcon icon = MEditIconUtilities.getInstance().getIconForType(type);
		// Keeps the current icon when none is registered for the type.
		if (icon != null){
			setIcon(icon);
		}
	}

	@Override
	public boolean importData(Transferable data) {
        try {
			// Only the first transfer flavor is read, and its data is cast to CatalogEntry.
			insertCatalogEntry((CatalogEntry) data.getTransferData(data.getTransferDataFlavors()[0]));
			return true;
		} catch (UnsupportedFlavorException e) {
			log.error("Cannot insert entry", e);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException only beeps and logs nothing; every failure path returns
			// false.
			Toolkit.getDefaultToolkit().beep();
		} catch (IOException e) {
			log.error("Cannot insert entry", e);
		}

		return false;
	}

	@Override
	public boolean replaceData(Transferable transferable) {
        // Same as import, because insertCatalogEntry already empties the slot first.
        return importData(transferable);
	}

	public void insertCatalogEntry(final CatalogEntry entry) {

		// Runs on the calling thread before the task is started; when a card is present, delete
		// posts notes to the active task of MEditTaskManager.
		delete();

		MEditTaskRunnable insertCard = new MEditTaskRunnable(){

			@SuppressWarnings({ "synthetic-access" })
			@Override
			public Object run() {

				try{
					// Insert a new node into the existing model
					FrameTable parent = (FrameTable)block.getParent();

					Card card = (Card) entry.getUserData();

                    MEditEquipment equipment = SystemFile.getInstance().getEquipment();

                    MEditTaskManager.getInstance().getActiveTask()
                            .setNote("Inserting card into equipment...");

					// The equipment inserts by the catalog card's device model and returns the new
					// card block.
					CardBlock cardBlock = equipment.insertCard(parent.getFrame().getId(),
													 block.getSlot().getId(),
													 card.getDeviceModel());

                    MEditTaskManager.getInstance().getActiveTask()
                            .setNote("Updating tree...");

					// Add all wrappers and nodes of the new cardBlock model
					cardBlock.visit(node.getTreeModel().getAddNodeVisitor());

					updateCard();

                    // The router manager is told only after the model and tree are updated.
                    SystemFile.getInstance().getICRouterManager().onCardInserted();

				} catch (InvalidCardException e) {
					// A rejected card is logged and beeped; the task still ends with null, so the
					// DONE listener below reloads the node anyway.
					log.error("Cannot insert card", e);
					Toolkit.getDefaultToolkit().beep();
				}

				return null;
			}

		};

		MEditTaskManager.getInstance().executeTask("Insert card:", insertCard)
            .addPropertyChangeListener(new PropertyChangeListener() {

				@SuppressWarnings({ "synthetic-access" })
				@Override
				public void propertyChange(PropertyChangeEvent evt) {

					// Check whether the task's state changed to DONE
					if("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE == evt.getNewValue()) {
						// Reloads on DONE whatever the insert's outcome.
						node.getTreeModel().reload(node);
					}

				}
			});
	}

// ----------------------------------------------------------------------------
//
//	Override Exports
//
// ----------------------------------------------------------------------------

	@Override
	public void delete() {
		// Does nothing for an empty slot.
		if (currentCardBlock != null){
			// Parent node is captured first so it can be reloaded after the card's nodes are gone.
			SystemNode parent = (SystemNode) node.getParent();
			MEditTaskManager.getInstance().getActiveTask().setNote(
                    "Updating tree...");
			// Tree nodes are removed while currentCardBlock still points at the card being taken
			// out.
			currentCardBlock.visit(node.getTreeModel().getRemoveNodeVisitor());
			updateIcon(EMPTY_SLOT);

			currentCardBlock = null;
			FrameTable cab = (FrameTable) block.getParent();
            MEditEquipment equipment = SystemFile.getInstance().getEquipment();

			MEditTaskManager.getInstance().getActiveTask().setNote(
                    "Removing card from equipment...");
            // Removal needs the slot's logical id, the frame id and the slot id.
            equipment.removeCard(block.getSlot().getLogicalId(),
                                                cab.getFrame().getId(),
												block.getSlot().getId());
			// Re-reads the model, so icon and label show the slot as it is after removal.
			updateCard();
			node.getTreeModel().reload(parent);
		}
	}

	@Override
	public boolean canDelete(){
		// A virtual slot holding a card cannot be deleted, and neither can an empty slot.
		return currentCardBlock != null && !isVirtual();
	}

}
