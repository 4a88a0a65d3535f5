package MelroTra;

class ExtendedOpAdapter extends ExtendedOpBase {
}
