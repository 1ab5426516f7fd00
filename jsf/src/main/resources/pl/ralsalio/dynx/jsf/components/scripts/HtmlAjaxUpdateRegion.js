/*
 * Client side of an update region: new HtmlAjaxUpdateRegion(regionId, processingDivId) is written
 * after each region. The processing label stays hidden until the region is disabled
 * (ajaxEventsDisableElement calls disable()) and hides again on enable(). The object is kept on
 * the region element as htmlAjaxUpdateRegion.
 */
function HtmlAjaxUpdateRegion(regionId, processingDivId) {
	this.element = document.getElementById(regionId);
	this.processingDiv = document.getElementById(processingDivId);

	if (this.element == null || this.processingDiv == null)
		return;

	this.element.htmlAjaxUpdateRegion = this;
	this.processingDiv.style.display = 'none';
}

HtmlAjaxUpdateRegion.prototype.disable = function() {
	this.processingDiv.style.display = 'block';
};

HtmlAjaxUpdateRegion.prototype.enable = function() {
	this.processingDiv.style.display = 'none';
};
