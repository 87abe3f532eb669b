/*
 * Wraps the cluster table at the top of the system tree and installs a rendering provider that
 * draws the node in bold. While remotely connected, the provider adds a software-version tooltip.
 * The provider and getDisplayString share systemName: the provider writes it during rendering and
 * getDisplayString reads it, so the name only appears after the node has been rendered at least
 * once. The icon follows the connection state, and delete removes the equipment from the device
 * manager before reloading the parent node.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.medit.gui.component.MEditNode;
import com.briberia.medit.gui.component.MEditNodeRenderingProvider;
import com.briberia.medit.gui.component.RenderingInfo;
import com.briberia.medit.gui.component.TreeRenderer;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.medit.util.kxgateway.KxGatewayInterface;
import com.briberia.monako.sam.hat.ClusterTable;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class ClusterWrapper extends BlockWrapper<ClusterTable>
{

	/**
	 * interval between frame version refresh, in ms
	 */
	private final static long DELYA_BETWEEN_VERSION_UPDATE = 15000;

	/*
	 * System name shown next to the source IP in the display string.
	 */
	private String systemName;

	public ClusterWrapper(SystemNode node, ClusterTable block)
	{
		super(node, block);
		// The provider's cached version and timestamp belong to this wrapper's node only.
		node.setRenderingProvider(new MEditNodeRenderingProvider()
		{
			// Starting at 0 makes the first remote render always query, because now minus 0
			// exceeds the 15000 ms interval.
			private long lastVersionGet = 0;
			private String currentSoftVersion = null;

			public RenderingInfo getRenderingInfo(MEditNode node)
			{
				if (DAOGateway.isRemotelyConnected())
				{
					RenderingInfo ri = new RenderingInfo();
					String tooltip = null;
					long now = System.currentTimeMillis();
					// make a remote query to get the software version if needed
					if(now-this.lastVersionGet > DELYA_BETWEEN_VERSION_UPDATE)
					{
						// The timestamp is set before the query, so a failed or empty answer is
						// not retried until 15 seconds have passed.
						this.lastVersionGet  = now;

						KxGatewayInterface gateway = KxGatewayImpl.getInstance();
						String value = null;
						// If connect fails, value stays null and the tooltip falls back to the
						// invalid-version text.
						if(gateway.connect())
						{
							value = gateway.getParameterInfo(GetParameterInfo.keys.softwareVersion.name());
							systemName	= gateway.getParameterInfo(GetParameterInfo.keys.systemName.name());
						}
						if (value == null)
						{
							this.currentSoftVersion = FrameBeanWrapper.INVALID_SOFTWARE_VERSION_TOOLTIP;
						}
						else
						{
							this.currentSoftVersion = JGraphEditorResources.getString("federationManager.softwareVersionTooltip", value);
						}

						// get systemName from federation manager is we're still not able to recover it
						if(systemName == null) {
							// Fallback used when the gateway could not be reached or returned no
							// name.
							systemName	= FederationManager.getInstance()
											.getFrameName(DAOGateway.getRemoteKxIp());
						}
					}
					tooltip = this.currentSoftVersion;

					ri.setTooltip(tooltip);
					ri.setFont(TreeRenderer.BOLD_FONT);

					ri.setText(node.getText());
					return ri;
				}
				else
				{
					RenderingInfo ri = new RenderingInfo();
					ri.setFont(TreeRenderer.BOLD_FONT);

					ri.setText(node.getText());

					// While offline, the name is looked up again on every render, with no
					// interval.
					systemName	= FederationManager.getInstance()
						.getFrameName(WorkspaceConfig.getDatabaseSourceIp());
					return ri;
				}
			}
		});
	}

	public MEditEquipment getEquipment()
	{
		return SystemFile.getInstance().getEquipment();
	}

	@Override
	public void delete()
	{
		// The parent is captured first so that reload can refresh the subtree that contained this
		// node.
		TreeNode parent = node.getParent();
		SystemFile.getInstance().getKXSDeviceManager()
				.removeEquipement(this.getEquipment());
		node.getTreeModel().reload(parent);
	}

	@Override
	public String getDisplayString()
	{
		// With sort name S, system name N and source IP P the result is "S [N - P]". A blank name
		// gives "S [P]", and a null source IP gives just "S".
		String result = node.getSortName();
		String sourceIp = WorkspaceConfig.getDatabaseSourceIp();
		if ( sourceIp != null)
		{
			result += " [" +
					((StringUtils.isNotBlank(systemName)) ? systemName +	" - "	: "")
					+ sourceIp + "]";
		}
		return result;
	}

	/**
	 * Chosen on every call from the connection state, so the cached icon and setIcon have no
	 * effect here.
	 */
	public ImageIcon getIcon() {
		if(DAOGateway.isRemotelyConnected())
			return FrameBeanWrapper.CONNECTED_KX;
		else
			return FrameBeanWrapper.SYSTEM_KX;
	}
}
