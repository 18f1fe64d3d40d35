/*
 * Tracks the store connection for the manager: success marks it connected with result Complete,
 * failure sets Error, and a later disconnect clears connected without touching result.
 */
package jp.obririx.android.psabilling;

class SetupListener implements IaBillingHelper.StartSetupListener
{
	final IaBillingManager manager;
	
	SetupListener (IaBillingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void disconnected()
	{
		this.manager.connected = false;
	}

	@Override
	public void failed(int code, String message)
	{
		String error = "Error: [setup] " + message;
		this.manager.result = IaBillingManager.Result.Error;
	}

	@Override
	public void succeeded()
	{
		this.manager.connected = true;
		this.manager.result = IaBillingManager.Result.Complete;
	}
}
