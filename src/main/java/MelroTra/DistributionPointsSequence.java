/*
 * Encodes a list of DistributionPoint items as one DER element with tag 0x30. Each item is written
 * into a scratch writer, which is then wrapped and copied out.
 */
package MelroTra;

class DistributionPointsSequence extends SequenceBase {
    @Override
    protected Asn1Element newElement() {
        return new DistributionPoint();
    }

    public DistributionPointsSequence() {
        super();
        tag = 0x30;
    }

    @Override
    public void encode(DerWriter w) throws ComponentException {
        DerWriter dw = new DerWriter();
        for (int i = 0; i < items.size(); ++i) {
            // Stops at the first item of another type, before anything reaches w.
            if (!(items.get(i) instanceof DistributionPoint)) {
                throw new ComponentException(222, "Type validation error in DistributionPoints.");
            }
            ((DistributionPoint)items.get(i)).encode(dw);
        }
        dw.wrap(tag);
        w.write(dw.toByteArray());
    }
}
